/*
 * Compiles the scripting loop into jump instructions: the condition is stored in a fresh mutable
 * variable that a conditional jump tests, and the body's value goes into a second variable that
 * nothing reads. Expression evaluation through codeGenImpl is refused, so the loop only runs
 * through instructionGenImpl. Type checking and category checking visit both parts, but the loop's
 * own type is always the empty sequence and its category always SEQUENTIAL. An updating condition
 * is rejected during the category check, while the body may be any category.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Goto;
import oracle.xml.xquery.update.compiler.If;
import oracle.xml.xquery.update.compiler.Label;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.update.compiler.SetLabel;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The scripting loop {@code while (c) { b }}: a sequential expression whose value is empty.
 */
public class WhileExpression extends Expression
{
    private Expression m_condition;
    private Expression m_body;

    /**
     * Creates the loop.
     */
    public WhileExpression(Context ctx, Expression condition, Expression body)
    {
        super(ctx, '\u001d');
        m_condition = condition;
        m_body = body;
    }

    public List<Expression> getChildren()
    {
        // A new list on each call, with the condition always first and the body second.
        List<Expression> list = new ArrayList<Expression>(2);
        list.add(m_condition);
        list.add(m_body);
        return list;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        // The two tests are independent, so if the same object were both condition and body, both
        // fields would be replaced.
        if (m_condition == oldChild)
            m_condition = newChild;
        if (m_body == oldChild)
            m_body = newChild;
    }

    /**
     * Both parts are evaluated repeatedly.
     */
    public boolean usesInsideLoop(Variable var)
    {
        // Both parts may run many times, so any use of the variable counts as a use inside a loop.
        return usesVariable(var);
    }

    protected Expression copyImpl(Substitution subst)
    {
        return new WhileExpression(m_ctx, m_condition.copy(subst), m_body.copy(subst));
    }

    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return XQueryType.EMPTY_SEQ;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // The condition's and body's types are checked only for their errors; the loop's type does
        // not depend on them.
        m_condition.typeCheck(flag, allowUntyped);
        m_body.typeCheck(flag, allowUntyped);
        return XQueryType.EMPTY_SEQ;
    }

    protected ExpressionCategory getCategoryNoCache()
    {
        return ExpressionCategory.SEQUENTIAL;
    }

    /**
     * The condition must not be updating (XUST0001).
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        // Only the condition is restricted; the body's category is still checked, so errors inside
        // it are reported, but any category is allowed.
        if (m_condition.categoryCheck() == ExpressionCategory.UPDATING)
            throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        m_body.categoryCheck();
        return ExpressionCategory.SEQUENTIAL;
    }

    /**
     * A loop is generated as instructions only.
     */
    protected TokenIterator codeGenImpl(CodeGenData data)
    {
        // Callers must use instructionGen; a loop has no iterator form.
        throw new UnsupportedOperationException("a while loop is generated as instructions");
    }

    /**
     * start: test := c; if test goto body; goto end; body: b; goto start; end: dest := ().
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        Label start = data.newLabel();
        Label body = data.newLabel();
        Label end = data.newLabel();
        // The condition's value is written here and read by the If below on every pass.
        MutableVariable test = data.newMutableVariable(m_ctx);
        // The body's value lands here and is never read, which is why the loop's value is always
        // empty.
        MutableVariable discard = data.newMutableVariable(m_ctx);
        data.addInstruction(new SetLabel(start));
        m_condition.instructionGen(data, test);
        // When the test holds, control jumps to body; otherwise it falls through to the Goto end
        // on the next line.
        data.addInstruction(new If(new ExpressionHandle(test.createRef(m_ctx)), body));
        data.addInstruction(new Goto(end));
        data.addInstruction(new SetLabel(body));
        m_body.instructionGen(data, discard);
        // Jumping back to start re-evaluates the condition before each further pass, so a
        // condition that is false at the outset runs the body zero times.
        data.addInstruction(new Goto(start));
        data.addInstruction(new SetLabel(end));
        // Runs only after the loop exits; a concatenation with no operands gives dest the empty
        // sequence.
        data.addInstruction(new MSet(new ExpressionHandle(new FirstOrderExpression(m_ctx, CompilerConstants.CONCATENATE)),
                                     dest, false));
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitWhileExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("while (\n");
        m_condition.toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append(") {\n");
        m_body.toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append('}');
    }
}
