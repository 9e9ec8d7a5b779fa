package oracle.xml.xquery.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Builds {@code for $x at $i in (1, 2) let $y := $x return ($y, $y, $i)} and checks its type,
 * its copy under a substitution and the tokens of its generated plan.
 */
public class GeneralFLWGDORExpressionTest
{
    private final Context m_ctx = new Context();

    private Expression integer(long v)
    {
        return new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(v));
    }

    private Expression seq(Expression... items)
    {
        return new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE, items);
    }

    /** The FLWOR over the given sequence; outer is referenced by the return when not null. */
    private GeneralFLWGDORExpression flwor(Expression sequence)
    {
        ForLetVariable x = new ForLetVariable(m_ctx, sequence, '\0');
        CountVariable i = new CountVariable(m_ctx);
        ForLetVariable y = new ForLetVariable(m_ctx, x.createRef(m_ctx), '\u0001');
        List<GeneralFLWGDORExpression.Clause> clauses = new ArrayList<GeneralFLWGDORExpression.Clause>();
        clauses.add(new GeneralFLWGDORExpression.ForClause(x, i));
        clauses.add(new GeneralFLWGDORExpression.LetClause(y));
        return new GeneralFLWGDORExpression(m_ctx, clauses,
            seq(y.createRef(m_ctx), y.createRef(m_ctx), i.createRef(m_ctx)));
    }

    @Test
    public void typeAndCopyUnderSubstitution() throws Exception
    {
        ForLetVariable outer = new ForLetVariable(m_ctx, seq(integer(1), integer(2)), '\u0001');
        GeneralFLWGDORExpression e = flwor(outer.createRef(m_ctx));
        XQueryType type = e.typeCheck(false, false);
        assertEquals(XQueryType.INTEGER, type.primeType());
        assertEquals(3, type.quantifier());
        assertEquals(Collections.<Variable>singleton(outer), e.getFreeVariables());

        ForLetVariable other = new ForLetVariable(m_ctx, integer(5), '\u0001');
        Substitution s = new Substitution();
        s.put(outer, other);
        GeneralFLWGDORExpression copy = (GeneralFLWGDORExpression) e.copy(s);
        assertEquals(Collections.<Variable>singleton(other), copy.getFreeVariables());
        // the copy binds its own variables, and the original is unchanged
        ForLetVariable copyX = ((GeneralFLWGDORExpression.ForClause) copy.getClauses().get(0)).getForVariable();
        assertNotSame(((GeneralFLWGDORExpression.ForClause) e.getClauses().get(0)).getForVariable(), copyX);
        assertTrue(copy.getReturn().getAllVariables().containsAll(
            ((GeneralFLWGDORExpression.LetClause) copy.getClauses().get(1)).getOutputVariables()));
        assertEquals(Collections.<Variable>singleton(outer), e.getFreeVariables());
    }

    @Test
    public void generatedPlanBindsForLetAndPosition() throws Exception
    {
        TokenIterator it = flwor(seq(integer(7), integer(8))).codeGen(new CodeGenData(m_ctx));
        List<String> out = new ArrayList<String>();
        for (int run = 0; run < 2; run++)
        {
            out.clear();
            it.open();
            for (Token t = it.next(); t != null; t = it.next())
                out.add(((AtomicToken) t).serialize());
            it.close();
        }
        assertEquals(Arrays.asList("7", "7", "1", "8", "8", "2"), out);
    }
}
