package oracle.xml.xquery.rewriting.rule;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.compiler.BlockExpression;
import oracle.xml.xquery.compiler.BlockVariable;
import oracle.xml.xquery.compiler.CodeGenData;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FilterExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.PartitionVariable;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;
import oracle.xml.xquery.rewriting.optimizers.CoreOptimizerImpl;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Expressions that have no code of their own, lowered by the core optimizer and run.
 */
public class LoweringRulesTest
{
    private static final Context CTX = new Context();

    private static Expression c(long v)
    {
        return new ConstantExpression(CTX, CTX.getTokenFactory().createInteger(v));
    }

    private static Expression s(String v)
    {
        return new ConstantExpression(CTX, CTX.getTokenFactory().createString(v));
    }

    private static Expression seq(long... values)
    {
        List<Expression> items = new ArrayList<Expression>();
        for (long v : values)
            items.add(c(v));
        return new FirstOrderExpression(CTX, CompilerConstants.CONCATENATE, items);
    }

    private static Expression call(Expression... args)
    {
        return new FirstOrderExpression(CTX, CompilerConstants.CONCATENATE, args);
    }

    /** Optimizes the expression, generates its code and returns the values. */
    private static String run(Expression e) throws Exception
    {
        Expression opt = new CoreOptimizerImpl().optimizeExpression(e, new OptimizerOptions()).getExpression();
        TokenIterator it = opt.codeGen(new CodeGenData(CTX));
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
            out.add(((AtomicToken) t).serialize());
        it.close();
        return out.toString();
    }

    /** E[pred] as the parser builds it; pred is made from the $dot and $last variables. */
    private static Expression filter(Expression input, boolean byLast, long item)
    {
        ForLetVariable sequence = new ForLetVariable(CTX, CompilerConstants.SEQ_VAR, input, '\u0001');
        ForLetVariable last = new ForLetVariable(CTX, CompilerConstants.LAST_VAR,
            new FirstOrderExpression(CTX, CompilerConstants.COUNT, sequence.createRef(CTX)), '\u0001');
        ForLetVariable dot = new ForLetVariable(CTX, CompilerConstants.DOT_VAR, sequence.createRef(CTX), '\0');
        CountVariable position = new CountVariable(CTX, CompilerConstants.POSITION_VAR);
        Expression pred = byLast ? last.createRef(CTX)
            : new FirstOrderExpression(CTX, CompilerConstants.VALUE_EQUAL, dot.createRef(CTX), c(item));
        return new FilterExpression(CTX, sequence, dot, last, position, pred);
    }

    @Test
    public void filtersSelectByPositionOrByCondition() throws Exception
    {
        assertEquals("[30]", run(filter(seq(10, 20, 30), true, 0)));
        assertEquals("[20]", run(filter(seq(10, 20, 30), false, 20)));
    }

    @Test
    public void orderByAndGroupByClauses() throws Exception
    {
        // for $x in (3, 1, 2) order by $x descending return $x
        ForLetVariable x = new ForLetVariable(CTX, seq(3, 1, 2), '\0');
        List<Clause> clauses = new ArrayList<Clause>();
        clauses.add(new GeneralFLWGDORExpression.ForClause(x));
        clauses.add(new GeneralFLWGDORExpression.OrderbyClause(list(x.createRef(CTX)), Arrays.asList(Boolean.FALSE),
            Arrays.asList((EmptyOrder) null), Arrays.asList((XQueryCollator) null), Arrays.asList(Boolean.FALSE), false));
        assertEquals("[3, 2, 1]", run(new GeneralFLWGDORExpression(CTX, clauses, x.createRef(CTX))));

        // for $x in (1, 2, 1, 3, 2) group by $k := $x
        // let $x := for $f in $partition return get-field-value($f, 0) return ($k, count($x))
        ForLetVariable y = new ForLetVariable(CTX, seq(1, 2, 1, 3, 2), '\0');
        ForLetVariable k = new ForLetVariable(CTX, y.createRef(CTX), '\u0001');
        PartitionVariable p = new PartitionVariable(CTX, list(y.createRef(CTX)));
        ForLetVariable f = new ForLetVariable(CTX, p.createRef(CTX), '\0');
        ForLetVariable members = new ForLetVariable(CTX, new GeneralFLWGDORExpression(CTX,
            list((Clause) new GeneralFLWGDORExpression.ForClause(f)),
            CompilerTools.buildGetFieldValueExpression(CTX, 0, f.createRef(CTX))), '\u0001');
        clauses = new ArrayList<Clause>();
        clauses.add(new GeneralFLWGDORExpression.ForClause(y));
        clauses.add(new GeneralFLWGDORExpression.GroupbyClause(list(k), Arrays.asList((XQueryCollator) null),
            new ArrayList<ForLetVariable>(), p, true));
        clauses.add(new GeneralFLWGDORExpression.LetClause(members));
        Expression ret = call(k.createRef(CTX), new FirstOrderExpression(CTX, CompilerConstants.COUNT, members.createRef(CTX)));
        assertEquals("[1, 2, 2, 2, 3, 1]", run(new GeneralFLWGDORExpression(CTX, clauses, ret)));

        // the same over (1, 2, 1) with $d := $x * 10 dependent on the key, return ($k, $d)
        ForLetVariable z = new ForLetVariable(CTX, seq(1, 2, 1), '\0');
        ForLetVariable key = new ForLetVariable(CTX, z.createRef(CTX), '\u0001');
        ForLetVariable d = new ForLetVariable(CTX, new FirstOrderExpression(CTX, CompilerConstants.GENERIC_MULTIPLY,
            z.createRef(CTX), c(10)), '\u0001');
        clauses = list(new GeneralFLWGDORExpression.ForClause(z), new GeneralFLWGDORExpression.GroupbyClause(list(key),
            Arrays.asList((XQueryCollator) null), list(d), new PartitionVariable(CTX, list(z.createRef(CTX))), true));
        assertEquals("[1, 10, 2, 20]", run(new GeneralFLWGDORExpression(CTX, clauses, call(key.createRef(CTX), d.createRef(CTX)))));
    }

    @Test
    public void switchComparesAtomizedValues() throws Exception
    {
        // switch (1 + 1) case 1 return "a" case 3 case 2 return "b" default return "c"
        List<SwitchExpression.SwitchCaseClause> cases = new ArrayList<SwitchExpression.SwitchCaseClause>();
        cases.add(new SwitchExpression.SwitchCaseClause(list(c(1)), s("a")));
        cases.add(new SwitchExpression.SwitchCaseClause(list(c(3), c(2)), s("b")));
        Expression sum = new FirstOrderExpression(CTX, CompilerConstants.GENERIC_ADD, c(1), c(1));
        assertEquals("[b]", run(new SwitchExpression(CTX, sum, cases, s("c"))));
    }

    @Test
    public void functionBodiesAndBlocksAreLowered() throws Exception
    {
        // declare function f($p) { ($p, 7, $p)[last()] }; f(5)
        ParameterVariable param = new ParameterVariable(CTX, CompilerTools.newVariableName('\u0003'), XQueryType.ITEM_STAR);
        Expression body = filter(call(param.createRef(CTX), c(7), param.createRef(CTX)), true, 0);
        UserDefinedFunction fn = new UserDefinedFunction(CompilerTools.newQName("f"),
            new Signature(list(XQueryType.ITEM_STAR), XQueryType.ITEM_STAR), ExpressionCategory.SIMPLE, list(param), body);
        assertEquals("[5]", run(new FirstOrderExpression(CTX, fn, c(5))));

        // { declare $a as xs:integer := 1; $a + 1 }
        BlockVariable a = new BlockVariable(CTX, CompilerTools.newVariableName('\u000b'), c(1));
        a.setDeclaredType(XQueryType.INTEGER);
        Expression sum = new FirstOrderExpression(CTX, CompilerConstants.GENERIC_ADD, a.createRef(CTX), c(1));
        assertEquals("[2]", run(new BlockExpression(CTX, list(a), sum)));
    }

    @SafeVarargs
    private static <T> List<T> list(T... items)
    {
        return new ArrayList<T>(Arrays.asList(items));
    }
}
