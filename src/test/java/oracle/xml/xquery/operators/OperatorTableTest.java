/*
 * Checks the operator table: function lookup by QName and arity, running operators through their
 * runtime iterators, and calling a user-defined function. The run helper builds an operator's
 * iterator over constant argument iterators and collects each result token's serialized form. The
 * last test builds a function whose body concatenates its parameter with itself, then generates
 * its body and calls it.
 */
package oracle.xml.xquery.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * The operator table: lookup of callable functions by name and arity, binding of operators to
 * their iterator classes, and calls of user-defined functions.
 */
public class OperatorTableTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    /**
     * The same context fills both context parameters; the other parameters are passed as null.
     * Every result token must be atomic because of the cast.
     */
    private static List<String> run(Operator op, Context ctx, TokenIterator... args)
        throws XQueryException
    {
        TokenIterator it = op.createRuntimeIterator(ctx, ctx, args, null, null, TF, null);
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
            out.add(((AtomicToken) t).serialize());
        it.close();
        return out;
    }

    @Test
    public void functionsByNameAndArity()
    {
        // count(1) maps to its constant. collection with no arguments has its own constant,
        // COLLECTION0.
        assertSame(CompilerConstants.COUNT,
                   BaseContextOperators.findFunction(Namespace.FN.createQName("count"), 1));
        assertSame(CompilerConstants.COLLECTION0,
                   BaseContextOperators.findFunction(Namespace.FN.createQName("collection"), 0));
        // concat takes any count of two or more arguments, so arity 5 matches and arity 1 does
        // not.
        assertSame(CompilerConstants.STRING_CONCAT,
                   BaseContextOperators.findFunction(Namespace.FN.createQName("concat"), 5));
        assertNull(BaseContextOperators.findFunction(Namespace.FN.createQName("concat"), 1));
        // Looking up op:union returns null, and the UNION operator reports itself as internal.
        assertNull(BaseContextOperators.findFunction(Namespace.OP.createQName("union"), 2));
        assertTrue(CompilerConstants.UNION.isInternal());
        assertEquals(ExpressionCategory.UPDATING, BaseContextOperators.findFunction(
            Namespace.FN.createQName("put"), 2).getCategory());
    }

    @Test
    public void operatorsRunTheirClasses() throws Exception
    {
        Context ctx = new Context();
        Operator sqrt = BaseContextOperators.findFunction(Namespace.MATH.createQName("sqrt"), 1);
        // sqrt(2.25) is 1.5.
        assertEquals(Arrays.asList("1.5"), run(sqrt, ctx, new ConstantIterator(TF.createDouble(2.25))));
        // 2 to 3 yields the integers 2 and 3.
        assertEquals(Arrays.asList("2", "3"), run(CompilerConstants.TO, ctx,
            new ConstantIterator(TF.createInteger(2)), new ConstantIterator(TF.createInteger(3))));
        // The add operator is chosen by operation kind and by both argument types, here integer
        // and integer.
        BaseOperator add = BaseContextOperators.findArithmeticOperator(BaseOperator.OperationKind.ADD,
            Arrays.asList(XQueryType.INTEGER, XQueryType.INTEGER));
        assertEquals(Arrays.asList("7"), run(add, ctx, new ConstantIterator(TF.createInteger(3)),
                                             new ConstantIterator(TF.createInteger(4))));
    }

    @Test
    public void userDefinedFunctionBindsArguments() throws Exception
    {
        Context ctx = new Context();
        ParameterVariable x = new ParameterVariable(ctx, TF.createQName("", "x"), XQueryType.INTEGER);
        // The body references x twice, concatenating its value with itself.
        Expression body = new FirstOrderExpression(ctx, CompilerConstants.CONCATENATE,
                                                   x.createRef(ctx), x.createRef(ctx));
        UserDefinedFunction f = new UserDefinedFunction(TF.createQName("urn:t", "twice"),
            new Signature(Collections.singletonList(XQueryType.INTEGER),
                          XQueryType.of(XQueryType.INTEGER, 3)),
            ExpressionCategory.SIMPLE, Collections.singletonList(x), body);
        UserDefinedFunction.CodeGenBodyResult code = f.codeGenBody(ctx);
        // Code generation records two variables for parameter 0, one per reference, and marks that
        // parameter as materialized.
        assertEquals(2, code.m_variables[0].length);
        assertTrue(code.m_materialization[0]);
        // twice(5) yields 5 then 5.
        assertEquals(Arrays.asList("5", "5"), run(f, ctx, new ConstantIterator(TF.createInteger(5))));
    }
}
