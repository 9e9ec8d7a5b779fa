/*
 * Processing-instruction node token holding a target QName, string content and base URI, plus the
 * node Identifier from BEA_NodeToken. It is built only through create, compared either by node ID
 * or by target and content, and materialize swaps each held part for its materialized form in
 * place.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;

public final class BEA_PIToken extends BEA_NodeToken implements PIToken {

    public static PIToken create(QNameToken name, StringToken content,
                                 URIToken uri, Identifier id) {
        // Arguments go in the same order to the private constructor, which stores the URI as the
        // base URI.
        return new BEA_PIToken(name, content, uri, id);
    }

    @Override
    public URIToken getBaseURI() {
        return m_baseURI;
    }

    @Override
    public QNameToken getQName() {
        return m_qName;
    }

    @Override
    public StringToken getStringContent() {
        return m_content;
    }

    @Override
    public final short getKind() {
        return Token.Kind.PI;
    }

    @Override
    public boolean equals(Object obj) {
        // First tries node identity: same kind and equal non-null IDs.
        if (super.equals(obj))
            return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            PIToken that = (PIToken) obj;
            // Otherwise falls back to value equality of content and target; the base URI is not
            // compared.
            return this.getStringContent().equals(that.getStringContent()) &&
                this.getQName().equals(that.getQName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return m_qName.hashCode() + m_content.hashCode() + 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[PI ");
        // Each part is printed only when non-null, followed by a space, so a target and content
        // with no base URI give [PI <target> <content> ].
        if (m_qName != null) {
            sb.append(m_qName.toString());
            sb.append(' ');
        }
        if (m_content != null) {
            sb.append(m_content.toString());
            sb.append(' ');
        }
        if (m_baseURI != null) {
            sb.append(m_baseURI.toString());
            sb.append(' ');
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public Token materialize() {
        // The token changes itself and returns this, so every holder of this token sees the
        // materialized parts.
        if (m_baseURI != null)
            m_baseURI = (URIToken) m_baseURI.materialize();
        if (m_qName != null)
            m_qName = (QNameToken) m_qName.materialize();
        if (m_content != null)
            m_content = (StringToken) m_content.materialize();
        return this;
    }

    private BEA_PIToken(QNameToken qName, StringToken content,
                        URIToken baseURI, Identifier id) {
        super(id);
        m_baseURI = baseURI;
        m_qName = qName;
        m_content = content;
    }

    private URIToken m_baseURI;
    private QNameToken m_qName;
    private StringToken m_content;
}
