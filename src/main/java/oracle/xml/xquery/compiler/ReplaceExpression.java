/*
 * Represents the replace expression in both of its forms. The valueOf flag, fixed at construction,
 * selects the kind (REPLACE_VALUE or REPLACE), the update type (REPLACE_VALUE or REPLACE_NODE),
 * the printed label and the flag passed to ReplaceIterator. Target and replacement are its two
 * children, and getChildren, replaceChild and copyImpl keep them in that order. Code generation
 * builds both child iterators and wraps them in a single ReplaceIterator.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.xquf.ReplaceIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code replace [value of] node t with r}.
 */
public class ReplaceExpression extends BasicUpdatingExpression
{
    /**
     * Final, so the form cannot change after construction; copyImpl passes it on, so a copy keeps
     * the same form.
     */
    private final boolean m_valueOf;
    private Expression m_target;
    private Expression m_replacement;

    /**
     * Creates the replacement of the target node, or of its value when valueOf is set.
     */
    public ReplaceExpression(Context ctx, boolean valueOf, Expression target, Expression replacement)
    {
        // The kind must be chosen inside the super call, before any field is set; for example,
        // valueOf true gives Kind.REPLACE_VALUE.
        super(ctx, valueOf ? Kind.REPLACE_VALUE : Kind.REPLACE);
        m_valueOf = valueOf;
        m_target = target;
        m_replacement = replacement;
    }

    public Expression getTarget()
    {
        return m_target;
    }

    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>(2);
        list.add(m_target);
        list.add(m_replacement);
        return list;
    }

    /**
     * Matching is by identity, and both fields are tested, so an expression held as both target
     * and replacement is swapped in both places.
     */
    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_target == oldChild)
            m_target = newChild;
        if (m_replacement == oldChild)
            m_replacement = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        return new ReplaceExpression(m_ctx, m_valueOf, m_target.copy(subst), m_replacement.copy(subst));
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // The children are checked for their errors only; the type returned comes from returnType
        // with the caller's flag.
        m_target.typeCheck(flag, allowUntyped);
        m_replacement.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        // The update type follows the same flag as the kind, so a value replacement is never
        // reported as REPLACE_NODE.
        return m_valueOf ? XQueryUpdateType.REPLACE_VALUE : XQueryUpdateType.REPLACE_NODE;
    }

    /**
     * The pending replacement of the target or of its value.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        TokenIterator target = m_target.codeGenCommonImpl(data);
        // The replacement iterator is built after the target iterator, in the argument order of
        // ReplaceIterator.
        TokenIterator replacement = m_replacement.codeGenCommonImpl(data);
        Context ctx = data.getContext();
        ReplaceIterator it = new ReplaceIterator(ctx, m_ctx, m_valueOf, target, replacement);
        it.setName(CompilerTools.newName(ctx, "ReplaceIterator"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitReplaceExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        // The label shows which form the node has, "replace-value" or "replace", in debug output.
        FirstOrderExpression.toString(buf, indent, m_valueOf ? "replace-value" : "replace", getChildren(), debug);
    }
}
