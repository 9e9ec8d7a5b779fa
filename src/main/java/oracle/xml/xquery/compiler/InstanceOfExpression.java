/*
 * Compiles an instance-of test. The node holds one child and a target sequence type, and its
 * result type is always boolean. At code generation it wraps the child's generated iterator in the
 * typing package's InstanceOf iterator, which is named and tagged with this node's source
 * location. Copying and child replacement keep the same type and act only on the single child.
 */
package oracle.xml.xquery.compiler;

import java.util.Collections;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.InstanceOf;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * {@code e instance of T}: true if the value of e matches the sequence type T.
 */
public class InstanceOfExpression extends Expression
{
    /**
     * Not final because replaceChild can swap it during rewrites.
     */
    private Expression m_child;
    private final XQueryType m_type;

    /**
     * Creates the test of the child's value against the type.
     */
    public InstanceOfExpression(Context ctx, Expression child, XQueryType type)
    {
        super(ctx, '\t');
        m_child = child;
        m_type = type;
    }

    public List<Expression> getChildren()
    {
        return Collections.singletonList(m_child);
    }

    public void replaceChild(Expression oldChild, Expression newChild)
    {
        // Compared by identity, so an oldChild that is not the current child leaves the node
        // unchanged.
        if (m_child == oldChild)
            m_child = newChild;
    }

    protected Expression copyImpl(Substitution subst)
    {
        // The child is copied through the substitution, while the type object is shared with the
        // copy.
        return new InstanceOfExpression(m_ctx, m_child.copy(subst), m_type);
    }

    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return XQueryType.BOOLEAN;
    }

    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        // The child is checked only so its type errors surface; the result stays boolean whatever
        // the child's type.
        m_child.typeCheck(flag, allowUntyped);
        return XQueryType.BOOLEAN;
    }

    /**
     * The test of the child's value by the typing package's sequence type matching.
     */
    protected TokenIterator codeGenImpl(CodeGenData data) throws XQueryException
    {
        Context ctx = data.getContext();
        // Receives both the code-generation context and this node's own compile context.
        InstanceOf it = new InstanceOf(ctx, m_ctx, m_type, m_child.codeGenCommonImpl(data));
        it.setName(CompilerTools.newName(ctx, "InstanceOf"));
        it.setSourceLocation(getSourceLocation());
        return it;
    }

    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitInstanceOfExpression(this);
    }

    public void toString(StringBuilder buf, int indent, boolean debug)
    {
        buf.append(StringTools.indent(indent)).append("instance-of(\n");
        m_child.toString(buf, indent + 1, debug);
        // Prints the target type on its own line after the child's output.
        buf.append(",\n").append(StringTools.indent(indent + 1)).append(CompilerTools.displayType(m_type));
        buf.append('\n').append(StringTools.indent(indent)).append(')');
    }
}
