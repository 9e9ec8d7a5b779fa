package oracle.xml.xquery.compiler;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.update.compiler.Commit;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The scripting sequence {@code e1; e2; ...; en}: the expressions are evaluated in order, the
 * updates of each applied before the next; the value is the value of the last one.
 */
public class ApplyExpression extends Expression
{
    private final List<Expression> m_exprs;

    /**
     * Creates the sequence over the expressions (the list is kept).
     */
    public ApplyExpression(Context ctx, List<Expression> exprs)
    {
        super(ctx, '\u001f');
        // The list is not copied, so replaceChild and the caller's later changes act on the same
        // list.
        m_exprs = exprs;
    }

    public List<Expression> getChildren()
    {
        return m_exprs;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        for (int i = 0; i < m_exprs.size(); i++)
        {
            // Compared by identity, and every slot holding oldChild is replaced, not only the
            // first.
            if (m_exprs.get(i) == oldChild)
                m_exprs.set(i, newChild);
        }
    }

    protected Expression copyImpl(Substitution subst)
    {
        List<Expression> exprs = new java.util.ArrayList<Expression>(m_exprs.size());
        for (Expression e : m_exprs)
            exprs.add(e.copy(subst));
        return new ApplyExpression(m_ctx, exprs);
    }

    /**
     * The type of the last expression.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        // An empty statement sequence has the empty type.
        return m_exprs.isEmpty() ? XQueryType.EMPTY_SEQ : m_exprs.get(m_exprs.size() - 1).returnType(flag);
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        for (Expression e : m_exprs)
            e.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    /**
     * The updates are applied inside.
     */
    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        // Null, because each statement's updates are committed in instructionGenImpl, so none
        // remain pending after this expression.
        return null;
    }

    protected ExpressionCategory getCategoryNoCache()
    {
        return ExpressionCategory.SEQUENTIAL;
    }

    /**
     * Any expression may be updating or sequential.
     */
    protected ExpressionCategory categoryCheckNoCache() throws XQueryException
    {
        // Each statement is checked on its own. Unlike the operand rule of Expression, an updating
        // statement is allowed here.
        for (Expression e : m_exprs)
            e.categoryCheck();
        return ExpressionCategory.SEQUENTIAL;
    }

    /**
     * A statement sequence is generated as instructions only.
     */
    protected TokenIterator codeGenImpl(CodeGenData data)
    {
        throw new UnsupportedOperationException("a statement sequence is generated as instructions");
    }

    /**
     * Each expression in turn, its updates committed; the last one's value goes to dest.
     */
    protected void instructionGenImpl(InstructionGenData data, MutableVariable dest) throws XQueryException
    {
        for (int i = 0; i < m_exprs.size(); i++)
        {
            Expression e = m_exprs.get(i);
            // Only the last statement's value reaches dest. Each earlier one writes to a fresh
            // variable that nothing reads.
            e.instructionGen(data, i == m_exprs.size() - 1 ? dest : data.newMutableVariable(m_ctx));
            // The commit after every statement, the last included, makes its updates visible to
            // whatever runs next.
            data.addInstruction(new Commit(e.getSourceLocation()));
        }
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitApplyExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        FirstOrderExpression.toString(buf, indent, "apply", m_exprs, debug);
    }
}
