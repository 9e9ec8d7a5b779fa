/*
 * Namespace node tokens made of an optional prefix and an optional URI. Unlike other node tokens,
 * equality and hashing here look only at those two strings, not at the node Identifier kept by
 * BEA_NodeToken, so two namespace nodes with the same binding are equal.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.Token;

public abstract class BEA_NamespaceToken extends BEA_NodeToken implements NamespaceToken {

    @Override
    public final short getKind() {
        return Token.Kind.NAMESPACE;
    }

    @Override
    public boolean hasURI() {
        // A URI counts as present whenever it is non-null; equals and hashCode branch on this.
        return getURI() != null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            NamespaceToken that = (NamespaceToken) obj;
            // Each branch requires the other side's URI and prefix to match exactly, where a null
            // on this side matches only a null on the other.
            if (this.hasURI()) {
                if (this.getPrefix() == null) {
                    return this.getURI().equals(that.getURI()) &&
                        that.getPrefix() == null;
                } else {
                    return this.getURI().equals(that.getURI()) &&
                        this.getPrefix().equals(that.getPrefix());
                }
            } else {
                if (this.getPrefix() == null) {
                    return that.getURI() == null &&
                        that.getPrefix() == null;
                } else {
                    return that.getURI() == null &&
                        this.getPrefix().equals(that.getPrefix());
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        // Parts are combined with XOR, so a URI and prefix with the same string cancel to 0, and a
        // token with neither also hashes to 0.
        if (hasURI())
            result ^= this.getURI().hashCode();
        if (this.getPrefix() != null)
            result ^= this.getPrefix().hashCode();
        return result;
    }

    @Override
    public String toString() {
        String prefix = this.getPrefix();
        String uri = this.getURI();
        // Nulls print as empty strings, e.g. prefix p with no URI gives [NAMESPACE p -> ].
        return String.format("[NAMESPACE %s -> %s]",
                             (prefix != null ? prefix : ""),
                             (uri != null ? uri : ""));
    }

    protected BEA_NamespaceToken(Identifier id) {
        super(id);
    }
}
