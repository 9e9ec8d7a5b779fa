package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQSequenceType;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * An XQJ sequence type over the engine's type.
 */
public final class OXQCXQuerySequenceType implements XQSequenceType
{
    /** item()* */
    public static final XQSequenceType ITEM_STAR = new OXQCXQuerySequenceType(XQueryType.ITEM_STAR);

    private final XQueryType m_type;

    /**
     * Private, so instances come only from createType and ITEM_STAR.
     */
    private OXQCXQuerySequenceType(XQueryType type)
    {
        m_type = type;
    }

    /**
     * @param type the engine's type
     * @param context the static context the type is known in
     * @return the XQJ sequence type of it
     */
    public static XQSequenceType createType(XQueryType type, Context context)
    {
        return new OXQCXQuerySequenceType(type);
    }

    /**
     * @param type an XQJ sequence type
     * @param context the static context the type is used in
     * @return the engine's type of it
     * @throws XQueryException if the type was not made by this engine
     */
    public static XQueryType getTranslatedType(XQSequenceType type, Context context)
        throws XQueryException
    {
        // Only types made here carry an engine type. A null type, or one from another XQJ
        // implementation, raises INVALID_SPI_DATA rather than a ClassCastException.
        if (!(type instanceof OXQCXQuerySequenceType)) {
            throw XQuerySystemException.INVALID_SPI_DATA.create(type);
        }
        return ((OXQCXQuerySequenceType) type).m_type;
    }
}
