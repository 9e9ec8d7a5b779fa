/*
 * Represents the rename expression in the compiler's expression tree. It keeps two children, the
 * target and the new-name expression, and getChildren, replaceChild and copyImpl all handle them
 * in that order. Type checking checks both children, and the update type is always RENAME. Code
 * generation builds an iterator for each child and wraps the pair in one RenameIterator that
 * carries this expression's source location.
 */
package oracle.xml.xquery.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.xquf.RenameIterator;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code rename node t as n}.
 */
public class RenameExpression extends BasicUpdatingExpression
{
    private Expression m_target;
    /**
     * Not final, because replaceChild swaps the expression in place when the tree is rewritten.
     */
    private Expression m_newName;

    /**
     * Creates the rename of the target node to the new name.
     */
    public RenameExpression(Context ctx, Expression target, Expression newName)
    {
        super(ctx, Kind.RENAME);
        m_target = target;
        m_newName = newName;
    }

    public Expression getTarget()
    {
        return m_target;
    }

    public List<Expression> getChildren()
    {
        List<Expression> list = new ArrayList<Expression>(2);
        list.add(m_target);
        list.add(m_newName);
        return list;
    }

    /**
     * Children are matched by identity, and each field is tested on its own, so an object held in
     * both fields is replaced in both.
     */
    public void replaceChild(Expression oldChild, Expression newChild)
    {
        if (m_target == oldChild)
            m_target = newChild;
        if (m_newName == oldChild)
            m_newName = newChild;
    }

    /**
     * Both children are copied with the same substitution, and the copy keeps this expression's
     * static context.
     */
    protected Expression copyImpl(Substitution subst)
    {
        return new RenameExpression(m_ctx, m_target.copy(subst), m_newName.copy(subst));
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // The children are checked only so that their errors are raised; the result comes from
        // returnType with the same flag, not from the children's types.
        m_target.typeCheck(flag, allowUntyped);
        m_newName.typeCheck(flag, allowUntyped);
        return returnType(flag);
    }

    protected XQueryUpdateType getUpdateTypeNoCache()
    {
        return XQueryUpdateType.RENAME;
    }

    /**
     * The pending rename of the target.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        // The target iterator is built before the name iterator, in the same order as
        // RenameIterator takes them.
        TokenIterator target = m_target.codeGenCommonImpl(data);
        TokenIterator name = m_newName.codeGenCommonImpl(data);
        Context ctx = data.getContext();
        RenameIterator it = new RenameIterator(ctx, m_ctx, target, name);
        it.setName(CompilerTools.newName(ctx, "RenameIterator"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitRenameExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        FirstOrderExpression.toString(buf, indent, "rename", getChildren(), debug);
    }
}
