/*
 * Runs small instruction lists through UVMRoutine and reads the resulting token stream as text.
 * The helpers build integer arithmetic and integer constants in one shared context. read opens an
 * iterator, joins the serialized atomic tokens with spaces and closes it, so the same iterator can
 * be read again. One program loops with mutable variables, labels and jumps; the other sends a
 * runtime error to a catch handler.
 */
package oracle.xml.xquery.update.compiler;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.BaseOperator.OperationKind;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.tools.Tools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Runs an instruction list on the update virtual machine.
 */
public class UVMRoutineTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;
    /**
     * One context per test instance; every expression, variable and routine is built in it, and
     * the routine also runs with it.
     */
    private final Context m_ctx = new Context();

    private Expression integer(OperationKind kind, Expression a, Expression b)
    {
        // Looks up the arithmetic operator for kind on two integers and applies it to a and b.
        return new FirstOrderExpression(m_ctx, BaseContextOperators.findArithmeticOperator(kind,
            Arrays.asList(XQueryType.INTEGER, XQueryType.INTEGER)), a, b);
    }

    private ExpressionHandle num(long v)
    {
        // Wraps a constant integer in a handle so it can be an instruction operand; getExpression
        // unwraps it where a plain expression is needed.
        return new ExpressionHandle(new ConstantExpression(m_ctx, TF.createInteger(v)));
    }

    private static String read(TokenIterator it) throws Exception
    {
        StringBuilder out = new StringBuilder();
        it.open();
        // Tokens are joined by one space with none before the first; each is cast to AtomicToken,
        // so a node in the result would throw ClassCastException here.
        for (Token t = it.next(); t != null; t = it.next())
            out.append(out.length() > 0 ? " " : "").append(((AtomicToken) t).serialize());
        // Closing the iterator is what lets the loop test read the same iterator a second time.
        it.close();
        return out.toString();
    }

    /**
     * declare $s := 0, $i := 0; while ($n - $i) { $s := $s + $i; $i := $i + 1 } return $s, with
     * the parameter $n; a second run of the same iterator starts again from the argument.
     */
    @Test
    public void whileLoopSumsWithAssignment() throws Exception
    {
        // n is the parameter allocated by the PAlloc, and s and i are locals set to 0 before the
        // loop.
        MutableVariable n = new MutableVariable(m_ctx, TF.createQName("n"));
        MutableVariable s = new MutableVariable(m_ctx, TF.createQName("s"));
        MutableVariable i = new MutableVariable(m_ctx, TF.createQName("i"));
        Label top = new Label("top"), body = new Label("body"), end = new Label("end");
        // The If jumps to body while n - i is nonzero; the effective boolean value of an integer
        // is false only at 0. With n = 5, i runs 0 to 4 and s becomes 0+1+2+3+4 = 10, then i = 5
        // makes the If fall through to Goto end.
        List<Instruction> code = Arrays.asList(
            Tools.createPAlloc(m_ctx, Arrays.asList(n)),
            new MSet(num(0), s, false),
            new MSet(num(0), i, false),
            new SetLabel(top),
            new If(new ExpressionHandle(integer(OperationKind.SUB, n.createRef(m_ctx),
                i.createRef(m_ctx))), body),
            new Goto(end),
            new SetLabel(body),
            new MSet(new ExpressionHandle(integer(OperationKind.ADD, s.createRef(m_ctx),
                i.createRef(m_ctx))), s, false),
            new MSet(new ExpressionHandle(integer(OperationKind.ADD, i.createRef(m_ctx),
                num(1).getExpression())), i, false),
            new Goto(top),
            new SetLabel(end),
            new Return(s));
        // The single argument, 5, fills n; the final argument is the token factory.
        TokenIterator it = new UVMRoutine(m_ctx, code).createRuntimeIterator(m_ctx, m_ctx,
            new TokenIterator[] { new ConstantIterator(TF.createInteger(5)) }, null, TF);
        assertEquals("10", read(it));
        assertEquals("10", read(it));
    }

    /**
     * try { $r := 1 idiv 0 } catch (*:FOAR0001 $code) { return $code }: the error of the MSet goes
     * to the handler, with the error name bound.
     */
    @Test
    public void errorGoesToMatchingHandler() throws Exception
    {
        MutableVariable r = new MutableVariable(m_ctx, TF.createQName("r"));
        MutableVariable c = new MutableVariable(m_ctx, TF.createQName("code"));
        Label handler = new Label("catch"), end = new Label("end");
        // Adding c makes the handler bind the error name into $code before control reaches the
        // catch label.
        ExceptionHandler h = new ExceptionHandler(new NameTest(2, null, "FOAR0001"), handler);
        h.add(c);
        // 1 idiv 0 raises FOAR0001 inside the pushed handler, so TryPop and Goto end are skipped
        // and Return(c) yields err:FOAR0001; Return(r) is reached only when no error occurs.
        List<Instruction> code = Arrays.asList(
            new TryPush(Arrays.asList(h)),
            new MSet(new ExpressionHandle(integer(OperationKind.IDIV, num(1).getExpression(),
                num(0).getExpression())), r, false),
            new TryPop(),
            new Goto(end),
            new SetLabel(handler),
            new Return(c),
            new UnsetLabel(handler),
            new SetLabel(end),
            new Return(r));
        // No arguments are passed because this routine allocates no parameters.
        TokenIterator it = new UVMRoutine(m_ctx, code).createRuntimeIterator(m_ctx, m_ctx,
            new TokenIterator[0], null, TF);
        assertEquals("err:FOAR0001", read(it));
    }
}
