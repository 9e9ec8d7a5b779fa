package oracle.xml.xquery.types;

import java.util.Objects;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;

/**
 * document-node(E): a document whose element content is of type E. E is an element type, or
 * empty-sequence() for a document without an element; a null content stands for document-node(),
 * any document.
 */
public final class XQueryTypeDocumentNode implements XQueryTypeNode
{
    private final XQueryType m_content;

    XQueryTypeDocumentNode(XQueryType content) {
        m_content = content;
    }

    /**
     * The type of the documents whose element content is of the given type.
     *
     * @throws XQueryException if the content is neither an element type nor empty-sequence()
     */
    public static XQueryTypeNode of(XQueryType content) throws XQueryException {
        // Only element types and empty-sequence() fit; the null content of document-node() comes
        // only through the constructor.
        if (!content.isSubtypeOf(XQueryType.ANYELEMENT_QUES))
            throw XQueryTypeException.BAD_STATIC_TYPE.create(content, XQueryType.ANYELEMENT_QUES);
        return new XQueryTypeDocumentNode(content);
    }

    public <T> T accept(Visitor<T> visitor) {
        return visitor.visitDocument(this);
    }

    /** The type of the element content, or null for any document. */
    public XQueryType getContentType() {
        return m_content;
    }

    /** True if every document of type d is also of this type. */
    boolean includes(XQueryTypeDocumentNode d) {
        // A null content includes every document type, but a null d is included only by a null
        // content: document-node() includes document-node(element(a)), not the other way round.
        return m_content == null || d.m_content != null && d.m_content.isSubtypeOf(m_content);
    }

    /** True if some document is of both types. */
    boolean intersects(XQueryTypeDocumentNode d) {
        // A null content on either side meets every document type.
        return m_content == null || d.m_content == null || m_content.intersects(d.m_content);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XQueryTypeDocumentNode &&
            Objects.equals(m_content, ((XQueryTypeDocumentNode) o).m_content);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_content);
    }

    @Override
    public String toString() {
        return m_content == null ? "document-node()" : "document-node(" + m_content + ")";
    }
}
