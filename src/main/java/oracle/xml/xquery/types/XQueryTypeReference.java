package oracle.xml.xquery.types;

/**
 * The content type of an element or attribute type, as given to the node type builders.
 */
public final class XQueryTypeReference
{
    /**
     * Set once by of() and never changed; of(null) gives a reference whose getType() returns null.
     */
    private final XQueryType m_type;

    private XQueryTypeReference(XQueryType type) {
        m_type = type;
    }

    /** A reference to the given type. */
    public static XQueryTypeReference of(XQueryType type) {
        return new XQueryTypeReference(type);
    }

    /** The referenced type. */
    public XQueryType getType() {
        return m_type;
    }
}
