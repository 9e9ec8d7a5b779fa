/*
 * Base for xs:time tokens that compare, hash and serialize through the value returned by
 * getTimeValue.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_TimeToken extends BEA_AtomicToken implements TimeToken {

    @Override
    public final short getKind() {
        return Token.Kind.TIME;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.TIME;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            TimeToken that = (TimeToken) obj;
            // Equality is whatever the value type's equals decides; the value on this side must be
            // non-null.
            return this.getTimeValue().equals(that.getTimeValue());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The added 1 offsets the token hash from the plain value hash.
        return getTimeValue().hashCode() + 1;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // Uses the value's toString; prettyPrint has no effect.
        return getTimeValue().toString();
    }

}
