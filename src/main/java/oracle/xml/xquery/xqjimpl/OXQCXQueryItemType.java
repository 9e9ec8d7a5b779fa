package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQItemType;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * An XQJ item type over the engine's type: the static type of the context item, or the type
 * a value is bound with.
 */
public final class OXQCXQueryItemType implements XQItemType
{
    /**
     * Fixed at construction. The same engine type is returned whatever context it is asked with.
     */
    private final XQueryType m_type;

    /**
     * @param type the engine's item type
     */
    public OXQCXQueryItemType(XQueryType type)
    {
        m_type = type;
    }

    /**
     * @param context the static context the type is used in
     * @return the engine's type
     */
    public XQueryType getTranslatedXQueryType(Context context) throws XQueryException
    {
        return m_type;
    }
}
