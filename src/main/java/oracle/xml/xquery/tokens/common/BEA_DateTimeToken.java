/*
 * Base for xs:dateTime tokens. Subclasses supply getDateTimeValue(), and equals, hashCode and
 * serialize each delegate to that value object's equals, hashCode and toString.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base for xs:dateTime tokens; equal when the kind and the value match.
 */
public abstract class BEA_DateTimeToken extends BEA_AtomicToken implements DateTimeToken {

    @Override
    public final short getKind() {
        return Token.Kind.DATETIME;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.DATETIME;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            // The cast is reached only for a token whose kind is DATETIME, and the two values are
            // then compared with the value object's own equals.
            DateTimeToken that = (DateTimeToken) obj;
            return this.getDateTimeValue().equals(that.getDateTimeValue());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getDateTimeValue().hashCode() + 1;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        return getDateTimeValue().toString();
    }
}
