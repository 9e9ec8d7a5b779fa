package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A whole document, element or attribute held as one token over a buffer that starts with the
 * begin token and ends with the matching end token. Name, type, nilled flag and namespaces are
 * those of the begin token; the identifier is the node's. The buffer holds materialized tokens,
 * so the token is materialized too.
 */
public final class BEA_FullNodeToken extends BEA_NodeToken implements FullNodeToken {

    /**
     * @param size the number of descendant nodes, as counted by Inflate and InflateRec
     */
    public static FullNodeToken create(TokenBuffer buffer, int size, Identifier id) {
        // The buffer is stored as given, not copied, so the caller must not change it afterwards.
        return new BEA_FullNodeToken(buffer, size, id);
    }

    @Override
    public final short getKind() {
        return Token.Kind.FULL_NODE;
    }

    /**
     * A new iterator over the buffered tokens on each call. Nested full nodes in the buffer are
     * returned as they are, or expanded (through DeflateRec) when always is true.
     */
    @Override
    public TokenIterator getSource(boolean always) {
        return always ? DeflateRec.wrap(m_buffer.iterator()) : m_buffer.iterator();
    }

    @Override
    public int getSize() {
        return m_size;
    }

    @Override
    public short getBeginKind() {
        // The result is the begin token's kind (document, element or attribute), not FULL_NODE.
        return begin().getKind();
    }

    @Override
    public Identifier getBeginID() {
        // The full node and the node it holds share one identifier, so the begin ID is this
        // token's own.
        return getID();
    }

    /**
     * Null for a document.
     */
    @Override
    public QualifiedName getQName() {
        Token begin = begin();
        // A document begin token, like any kind other than attribute or element, falls to the
        // default and gives null.
        switch (begin.getKind()) {
        case Token.Kind.BEGIN_ATTRIBUTE:
            return ((BeginAttributeToken) begin).getQName();
        case Token.Kind.BEGIN_ELEMENT:
            return ((BeginElementToken) begin).getQName();
        default:
            return null;
        }
    }

    @Override
    public QualifiedName getTypeQName() {
        // The type, nilled flag and namespaces come from the begin token, so the full node reports
        // the same values as its expanded form.
        return begin().getTypeQName();
    }

    @Override
    public XQueryTypeProfile getTypeProfile() {
        return begin().getTypeProfile();
    }

    @Override
    public BooleanToken getNilled() {
        return begin().getNilled();
    }

    @Override
    public NamespaceBindings getAuxNamespaces() {
        return begin().getAuxNamespaces();
    }

    @Override
    public String toString() {
        // The label wraps the begin token's own label.
        return "[full-node " + begin() + "]";
    }

    private NodeToken begin() {
        // The buffer must not be empty, and its first token must be a NodeToken or the cast
        // throws; every delegating getter here depends on that.
        return (NodeToken) m_buffer.get(0);
    }

    private BEA_FullNodeToken(TokenBuffer buffer, int size, Identifier id) {
        super(id);
        m_buffer = buffer;
        // size is kept as given and is not checked against the buffer.
        m_size = size;
    }

    private final TokenBuffer m_buffer;
    private final int m_size;
}
