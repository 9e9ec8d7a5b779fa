/*
 * Base for xs:string tokens, where the string from getStringValue is the value used for equality,
 * hashing and serialization.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_StringToken extends BEA_AtomicToken implements StringToken {

    @Override
    public abstract String getStringValue();

    @Override
    public final short getKind() {
        return Token.Kind.STRING;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.STRING;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            StringToken that = (StringToken) obj;
            // Kinds already match, so this compares only the string values.
            return this.getStringValue().equals(that.getStringValue());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // E.g. the value "a" has String hash 97, so the token hashes to 98.
        return getStringValue().hashCode() + 1;
    }

    @Override
    public final String serialize(boolean prettyPrint) {
        // Returns the raw value; prettyPrint has no effect and no quoting or escaping is added.
        return getStringValue();
    }
}
