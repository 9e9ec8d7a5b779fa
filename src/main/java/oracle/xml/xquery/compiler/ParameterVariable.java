package oracle.xml.xquery.compiler;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A parameter of a user-defined function; its type is the declared one.
 */
public class ParameterVariable extends Variable
{
    private final XQueryType m_type;

    /**
     * Creates a parameter of the given declared type.
     */
    public ParameterVariable(Context ctx, QNameToken name, XQueryType type)
    {
        super(ctx, name, '\u0003');
        m_type = type;
    }

    /**
     * The declared type.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return m_type;
    }

    /**
     * {@inheritDoc}
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped)
    {
        return m_type;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitParameterVariable(this);
    }
}
