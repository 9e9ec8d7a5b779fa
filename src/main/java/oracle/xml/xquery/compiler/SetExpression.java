package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The scripting assignment {@code $v := e}: a sequential expression whose value is empty.
 */
public class SetExpression extends Expression
{
    private final Variable m_variable;
    private Expression m_sequence;

    /**
     * Creates the assignment of the value to the variable.
     */
    public SetExpression(Context ctx, Variable variable, Expression sequence)
    {
        super(ctx, '%');
        m_variable = variable;
        m_sequence = sequence;
    }

    /**
     * Returns the variable assigned.
     */
    public Variable getVariable()
    {
        return m_variable;
    }

    /**
     * Returns the value assigned.
     */
    public Expression getSequence()
    {
        return m_sequence;
    }

    public List<Expression> getChildren()
    {
        return Collections.singletonList(m_sequence);
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_sequence == oldChild)
            m_sequence = newChild;
    }

    /**
     * The assigned variable is replaced by the variable the substitution maps it to.
     */
    protected Expression copyImpl(Substitution subst)
    {
        Expression mapped = subst.get(m_variable);
        Variable var = mapped instanceof Variable ? (Variable) mapped : m_variable;
        return new SetExpression(m_ctx, var, m_sequence.copy(subst));
    }

    /**
     * The assigned variable counts as used.
     */
    public void getFreeVariables(java.util.Set<Variable> vars)
    {
        vars.add(m_variable);
        super.getFreeVariables(vars);
    }

    public int computeOccurences(Variable var, int max)
    {
        int own = var == m_variable && max > 0 ? 1 : 0;
        return own + super.computeOccurences(var, max - own);
    }

    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return XQueryType.EMPTY_SEQ;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        m_sequence.typeCheck(flag, allowUntyped);
        return XQueryType.EMPTY_SEQ;
    }

    protected ExpressionCategory getCategoryNoCache()
    {
        return ExpressionCategory.SEQUENTIAL;
    }

    /**
     * The value must not be updating (XUST0001).
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        if (m_sequence.categoryCheck() == ExpressionCategory.UPDATING)
            throw XQueryUpdateException.XUST0001.create(getSourceLocation());
        return ExpressionCategory.SEQUENTIAL;
    }

    /**
     * An assignment is a statement: it has no iterator of its own.
     */
    protected TokenIterator codeGenImpl(CodeGenData data)
    {
        throw new UnsupportedOperationException("an assignment is generated as an instruction");
    }

    /**
     * Assigns the value to the mutable variable; the value of the assignment, empty, goes to dest.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        if (!(m_variable instanceof MutableVariable))
            throw new UnsupportedOperationException("only mutable variables are assigned by instructions");
        data.addInstruction(new MSet(new ExpressionHandle(m_sequence), (MutableVariable) m_variable, false));
        data.addInstruction(new MSet(new ExpressionHandle(CompilerTools.generateEmptySeqExpr(m_ctx)), dest, false));
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitSetExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent));
        m_variable.toString(buf, debug);
        buf.append(" :=\n");
        m_sequence.toString(buf, indent + 1, debug);
    }
}
