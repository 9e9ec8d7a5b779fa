/*
 * Base for xs:untypedAtomic tokens; subclasses provide the string value, and the char array,
 * length, equality, hashing and serialization all derive from it.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_UntypedAtomicToken extends BEA_AtomicToken implements UntypedAtomicToken {

    @Override
    public final short getKind() {
        return Token.Kind.UNTYPEDATOMIC;
    }

    @Override
    public abstract String getStringValue();

    @Override
    public char[] getUntypedAtomicValue() {
        // toCharArray builds a fresh array on each call, so callers may change it without touching
        // the token.
        return getStringValue().toCharArray();
    }

    @Override
    public int getLength() {
        // Length in UTF-16 chars, the same as String.length.
        return getStringValue().length();
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.UNTYPEDATOMIC;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            UntypedAtomicToken that = (UntypedAtomicToken) obj;
            return this.getStringValue().equals(that.getStringValue());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Unlike string tokens no 1 is added, so "a" hashes to 97 here; the kinds differ, so the
        // two types never compare equal anyway.
        return getStringValue().hashCode();
    }

    @Override
    public final String serialize(boolean prettyPrint) {
        // Returns the raw value; prettyPrint has no effect.
        return getStringValue();
    }

}
