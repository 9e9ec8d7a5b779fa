package oracle.xml.xquery.rewriting.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ReturnType;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.xdbc.Context;

import org.junit.Test;

/**
 * The walk of a rule iterator and the rules the factory leaves out.
 */
public class RuleIteratorTest
{
    private static final Context CTX = new Context();

    private static Expression c(long v)
    {
        return new ConstantExpression(CTX, CTX.getTokenFactory().createInteger(v));
    }

    private static long value(Expression e)
    {
        return ((IntegerToken) ((ConstantExpression) e).getValue()).longValue();
    }

    /** Counts up each constant below 3, one step per application; records what it visits. */
    private static class CountUp extends AbstractTopDownRule
    {
        final List<String> m_seen = new ArrayList<String>();

        public Expression rewritePre(OptimizerData optData, Expression expr)
        {
            if (expr.getExpressionKind() != '\u0001')
            {
                m_seen.add("pre");
                return pass(0, null);
            }
            m_seen.add("c" + value(expr));
            return value(expr) < 3 ? pass(1, c(value(expr) + 1)) : fail(0);
        }
    }

    private static class Post extends AbstractBottomUpRule
    {
        final List<String> m_seen;

        Post(List<String> seen)
        {
            m_seen = seen;
        }

        public Expression rewritePost(OptimizerData optData, Expression expr)
        {
            m_seen.add(expr.getExpressionKind() == '\u0001' ? "post" + value(expr) : "post");
            return fail(0);
        }
    }

    @Test
    public void rulesApplyBeforeAndAfterChildrenUntilTheyFail() throws Exception
    {
        CountUp up = new CountUp();
        RuleIteratorBuilder b = new RuleIteratorBuilder();
        b.addRule(up);
        b.addRule(new Post(up.m_seen));
        b.addRule(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateRoot"));
        OptimizerData data = new OptimizerData(new FirstOrderExpression(CTX, CompilerConstants.CONCATENATE, c(1), c(3)),
                                               ReturnType.NOT_STRUCTURAL, null, new OptimizerOptions());
        b.buildRuleIterator().process(data);

        List<Expression> args = ((FirstOrderExpression) data.getExpression()).getArguments();
        assertEquals(3, value(args.get(0)));
        assertEquals(3, value(args.get(1)));
        // a node changed in place is not visited again; a replacement is, until the rules fail
        assertEquals("[pre, c1, c2, c3, post3, c3, post3, post]", up.m_seen.toString());
    }

    @Test
    public void factoryLeavesOutOnlyTheListedRules()
    {
        assertNull(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateRoot"));
        assertNotNull(RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleReplaceFilterConditions"));
        try
        {
            RuleFactory.createRule("oracle.xml.xquery.rewriting.rule.RuleThatIsNot");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            // expected
        }
    }
}
