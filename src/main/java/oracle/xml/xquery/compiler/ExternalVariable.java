package oracle.xml.xquery.compiler;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * A variable whose value is bound from outside the query: an external variable of the prolog or
 * the context item.
 */
public class ExternalVariable extends Variable
{
    private XQueryType m_type;
    private boolean m_public = true;
    private QNameToken m_defaultValueName;
    private ExternalVariable m_bindingCheckVariable;
    private ExternalVariable m_bindingExistsOf;

    /**
     * Creates an external variable of type item()*.
     */
    public ExternalVariable(Context ctx, QNameToken name)
    {
        this(ctx, name, null);
    }

    /**
     * Creates an external variable of the given type.
     */
    public ExternalVariable(Context ctx, QNameToken name, XQueryType type)
    {
        super(ctx, name, '\u0004');
        m_type = type;
    }

    /**
     * Sets the type of the variable.
     */
    public void setType(XQueryType type)
    {
        m_type = type;
    }

    /**
     * Tells whether the variable is visible to importing modules.
     */
    public boolean isPublic()
    {
        return m_public;
    }

    /**
     * Sets whether the variable is visible to importing modules.
     */
    public void setPublic(boolean isPublic)
    {
        m_public = isPublic;
    }

    /**
     * Gives the variable a default value: the global variable of the given name holds it, and
     * the binding-check variable tells at run time whether a value was bound.
     */
    public void setDefaultValue(QNameToken defaultValueName, ExternalVariable bindingCheckVariable)
    {
        m_defaultValueName = defaultValueName;
        m_bindingCheckVariable = bindingCheckVariable;
    }

    /**
     * Tells whether the variable has a default value.
     */
    public boolean hasDefaultValue()
    {
        return m_defaultValueName != null;
    }

    /**
     * Returns the name of the global variable holding the default value, or null.
     */
    public QNameToken getDefaultValueName()
    {
        return m_defaultValueName;
    }

    /**
     * Returns the variable telling whether a value was bound, or null.
     */
    public ExternalVariable getBindingCheckVariable()
    {
        return m_bindingCheckVariable;
    }

    /**
     * Makes this variable the one telling whether the other variable was bound.
     */
    public void setBindingExistsOfVar(ExternalVariable var)
    {
        m_bindingExistsOf = var;
    }

    /**
     * Returns the variable whose binding this one reports, or null.
     */
    public ExternalVariable getBindingExistsOfVar()
    {
        return m_bindingExistsOf;
    }

    /**
     * The declared type, item()* if none.
     */
    protected XQueryType returnTypeNoCache(boolean flag)
    {
        return m_type == null ? XQueryType.ITEM_STAR : m_type;
    }

    /**
     * {@inheritDoc}
     */
    protected XQueryType typeCheckNoCache(boolean flag, boolean allowUntyped)
    {
        return returnTypeNoCache(flag);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(ExpressionVisitor visitor)
    {
        visitor.visitExternalVariable(this);
    }
}
