package oracle.xml.xquery.compiler;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A variable declared in a scripting block; it can be assigned, and its initial value may be
 * missing.
 */
public class BlockVariable extends Variable
{
    private Expression m_sequence;
    private XQueryType m_declaredType;

    /**
     * Creates a block variable with the given initial value, which may be null.
     */
    public BlockVariable(Context ctx, QNameToken name, Expression sequence)
    {
        super(ctx, name, '\u000b');
        m_sequence = sequence;
        setAssignable(true);
    }

    /**
     * Returns the initial value, or null.
     */
    public Expression getSequence()
    {
        return m_sequence;
    }

    /**
     * Sets the initial value.
     */
    public void setSequence(Expression sequence)
    {
        m_sequence = sequence;
    }

    /**
     * Sets the declared type.
     */
    public void setDeclaredType(XQueryType type)
    {
        m_declaredType = type;
    }

    /**
     * Returns the declared type, or null.
     */
    public XQueryType getDeclaredType()
    {
        return m_declaredType;
    }

    /**
     * The declared type; item()* if none, since any value can be assigned.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return m_declaredType == null ? XQueryType.ITEM_STAR : m_declaredType;
    }

    /**
     * Checks the initial value.
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped) throws XQueryException
    {
        if (m_sequence != null)
            m_sequence.typeCheck(flag, allowUntyped);
        return returnTypeNoCache(flag);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitBlockVariable(this);
    }
}
