/*
 * Base for xs:anyURI tokens whose value is the string from getURIValue, used for equality, hashing
 * and serialization.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_URIToken extends BEA_AtomicToken implements URIToken {

    @Override
    public abstract String getURIValue();

    @Override
    public final short getKind() {
        return Token.Kind.ANYURI;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.ANYURI;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            URIToken that = (URIToken) obj;
            // Compares the URI strings; the value on this side must be non-null.
            return this.getURIValue().equals(that.getURIValue());
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // A null value hashes to 1; otherwise 1 is added to the string hash.
        return 1 + ((getURIValue() != null) ? getURIValue().hashCode() : 0);
    }

    @Override
    public final String serialize(boolean prettyPrint) {
        // Returns the URI as is; prettyPrint has no effect.
        return getURIValue();
    }
}
