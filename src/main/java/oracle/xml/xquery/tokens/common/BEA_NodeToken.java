/*
 * Package-private base for node tokens that stores the node Identifier given at construction. Node
 * identity comes from that Identifier: same kind plus equal non-null IDs means equal. Type
 * accessors default to null; for getXQueryType that makes DefaultTokenTypeMapper fall back to
 * looking up getTypeQName.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

abstract class BEA_NodeToken extends BEA_Token implements NodeToken {

    @Override
    public final Identifier getID() {
        return m_id;
    }

    @Override
    public QualifiedName getTypeQName() {
        return null;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return null;
    }

    @Override
    public BooleanToken getNilled() {
        return null;
    }

    @Override
    public NamespaceBindings getAuxNamespaces() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other instanceof Token &&
            ((Token) other).getKind() == this.getKind()) {
            NodeToken that = (NodeToken) other;
            // A token with a null ID equals only itself.
            if (this.getID() != null)
                return this.getID().equals(that.getID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adding 1 keeps a non-null ID whose hash is 0 apart from the null case.
        return m_id == null ? 0 : m_id.hashCode() + 1;
    }

    protected BEA_NodeToken(Identifier id) {
        super();
        m_id = id;
    }
    
    private final Identifier m_id;
}
