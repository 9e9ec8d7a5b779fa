/*
 * Represents a join of two for/let variables' sequences in which pairs are selected by a condition
 * expression. Code generation is handed to the superclass's nested-loop generator together with
 * that condition. The condition sits alongside the two sequences and the return as a child, so
 * getChildren, replaceChild, copyImpl and typeCheckNoCache each cover it besides what
 * JoinExpression holds. getSecondOrderFunctions lists every child except the left sequence.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Nested-loop join driven by a condition; blocked 1 marks the block nested-loop variant.
 */
public class NLJoinExpression extends JoinExpression
{
    private Expression m_condition;

    /**
     * Creates a nested-loop join of the two variables' sequences.
     */
    public NLJoinExpression(Context ctx, ForLetVariable left, ForLetVariable right, Expression condition,
                            Expression ret, byte joinKind, byte blocked)
    {
        // The constant 0 fills a JoinExpression parameter that this constructor does not take from
        // its caller, and blocked is passed through unchanged.
        super(ctx, left, right, ret, joinKind, (byte) 0, blocked);
        m_condition = condition;
    }

    /**
     * Returns the join condition.
     */
    public Expression getJoinCondition()
    {
        return m_condition;
    }

    /**
     * The right sequence, the condition and the return.
     */
    public List<Expression> getSecondOrderFunctions()
    {
        List<Expression> result = new ArrayList<Expression>(3);
        result.add(m_right.getSequence());
        result.add(m_condition);
        result.add(m_return);
        return result;
    }

    /**
     * Left sequence, right sequence, condition, return.
     */
    public List<Expression> getChildren()
    {
        List<Expression> result = new ArrayList<Expression>(4);
        result.add(m_left.getSequence());
        result.add(m_right.getSequence());
        result.add(m_condition);
        result.add(m_return);
        return result;
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        // The superclass handles the children it holds, and the condition is kept only here, so it
        // is checked separately; the match is by identity, not equals.
        super.replaceChild(oldChild, newChild);
        if (m_condition == oldChild)
            m_condition = newChild;
    }

    /**
     * Both variables are copied with the caller's substitution; the condition and the return
     * refer to the copies.
     */
    protected Expression copyImpl(Substitution subst)
    {
        // The variables are copied with the caller's substitution, while the condition and return
        // are copied with inner, which adds original-to-copy mappings for both variables so they
        // bind to the new variables.
        Substitution inner = new Substitution();
        inner.putAll(subst);
        ForLetVariable left = (ForLetVariable) m_left.fullCopy(subst);
        inner.put(m_left, left);
        ForLetVariable right = (ForLetVariable) m_right.fullCopy(subst);
        inner.put(m_right, right);
        return new NLJoinExpression(m_ctx, left, right, m_condition.copy(inner), m_return.copy(inner),
                                    m_kind, m_blockedInputMode);
    }

    /**
     * Checks the inputs, the condition and the return.
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // Both inputs are checked before the condition and return that use them; the result comes
        // from returnType, not from the children's types.
        m_left.typeCheck(flag, allowUntyped);
        m_right.typeCheck(flag, allowUntyped);
        m_condition.typeCheck(flag, allowUntyped);
        m_return.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        // Only the condition is passed to the shared nested-loop generator; its two other inputs
        // are null for this join.
        return codeGenNestedLoop(data, null, null, m_condition);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        String kind = GeneralFLWGDORExpression.JoinClause.JoinKind.toString(m_kind);
        // For example, blocked 1 prints join(kind,bnl) and any other value prints join(kind,nl).
        buf.append(StringTools.indent(indent)).append("join(").append(kind)
           .append(m_blockedInputMode == 1 ? ",bnl)\n" : ",nl)\n");
        // Each variable is followed by its sequence one level deeper, then the on: and return:
        // sections at the same indentation.
        buf.append(StringTools.indent(indent));
        m_left.toString(buf, debug);
        buf.append(":\n");
        m_left.getSequence().toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent));
        m_right.toString(buf, debug);
        buf.append(":\n");
        m_right.getSequence().toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append("on:\n");
        m_condition.toString(buf, indent + 1, debug);
        buf.append('\n').append(StringTools.indent(indent)).append("return:\n");
        m_return.toString(buf, indent + 1, debug);
        buf.append('\n');
    }
}
