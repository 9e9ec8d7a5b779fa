/*
 * Base for xs:boolean tokens. The kind and the type are fixed here, so subclasses supply only
 * getBooleanValue(), and equality, hash code and text form are all derived from that value.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base for xs:boolean tokens; equal when the kind and the value match.
 */
public abstract class BEA_BooleanToken extends BEA_AtomicToken implements BooleanToken {

    @Override
    public final short getKind() {
        return Token.Kind.BOOLEAN;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.BOOLEAN;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            BooleanToken that = (BooleanToken) obj;
            return this.getBooleanValue() == that.getBooleanValue();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal values give equal hashes, as equals needs: true hashes to 2 and false to 1.
        return getBooleanValue() ? 2 : 1;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        return getBooleanValue() ? "true" : "false";
    }
}
