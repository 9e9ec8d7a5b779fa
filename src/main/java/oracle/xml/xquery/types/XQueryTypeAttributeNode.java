package oracle.xml.xquery.types;


import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * attribute(name, type): an attribute with a name (any name when the name test is null or a
 * wildcard) and a simple content type. A declared attribute type stands for a schema attribute
 * declaration, schema-attribute(name).
 */
public final class XQueryTypeAttributeNode implements XQueryTypeNode
{
    private final NameTest m_nameTest;
    private final QNameToken m_name;
    private final boolean m_declared;
    private final XQueryType m_content;

    XQueryTypeAttributeNode(NameTest nameTest, boolean declared, XQueryType content) {
        m_nameTest = nameTest;
        m_name = nameTest == null ? null : nameTest.asQName();
        m_declared = declared;
        m_content = content;
    }

    /** The attribute type with the given name test and content type. */
    public static XQueryTypeNode of(NameTest nameTest, boolean declared, XQueryTypeReference content) {
        return new XQueryTypeAttributeNode(nameTest, declared, content.getType());
    }

    public <T> T accept(Visitor<T> visitor) {
        return visitor.visitAttribute(this);
    }

    /** The attribute name, or null for any name. */
    public QNameToken getName() {
        return m_name;
    }

    /** The type of the value. */
    public XQueryType getContentType() {
        return m_content;
    }

    /** The same attribute type with another content type. */
    public XQueryTypeAttributeNode withContentType(XQueryType content) {
        return new XQueryTypeAttributeNode(m_nameTest, m_declared, content);
    }

    /** True if every attribute of type a is also of this type. */
    boolean includes(XQueryTypeAttributeNode a) {
        // Inclusion needs a's name test to pass only names this test passes, and a's content to be
        // a subtype of this content. The declared flag is not compared here, though equals
        // compares it.
        return XQueryTypeElementNode.nameIncludes(m_nameTest, a.m_nameTest) &&
            a.m_content.isSubtypeOf(m_content);
    }

    /** True if some attribute is of both types. */
    boolean intersects(XQueryTypeAttributeNode a) {
        // A null name, from a test with no single QName, counts as any name, so only two QNames
        // must match exactly.
        return (m_name == null || a.m_name == null ||
                XQueryTypeElementNode.sameName(m_name, a.m_name)) &&
            m_content.intersects(a.m_content);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XQueryTypeAttributeNode))
            return false;
        XQueryTypeAttributeNode a = (XQueryTypeAttributeNode) o;
        return XQueryTypeElementNode.nameIncludes(m_nameTest, a.m_nameTest) &&
            XQueryTypeElementNode.nameIncludes(a.m_nameTest, m_nameTest) && m_declared == a.m_declared &&
            m_content.equals(a.m_content);
    }

    @Override
    public int hashCode() {
        // Only the local name and the content type go into the hash; the namespace and the
        // declared flag, which equals compares, are left out.
        return (m_name == null ? 0 : m_name.getName().hashCode()) * 31 + m_content.hashCode();
    }

    /** For example "attribute(id, {http://www.w3.org/2001/XMLSchema}ID)". */
    @Override
    public String toString() {
        String name = m_name == null ? "*" : m_name.canonicalString();
        if (m_declared)
            return "schema-attribute(" + name + ")";
        // Short form: content xs:anySimpleType is left out, and with no name this prints
        // attribute() rather than attribute(*).
        if (m_content.equals(XQueryType.ANYSIMPLETYPE))
            return m_name == null ? "attribute()" : "attribute(" + name + ")";
        return "attribute(" + name + ", " + m_content + ")";
    }
}
