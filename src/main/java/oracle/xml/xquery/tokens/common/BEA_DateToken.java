/*
 * Base for xs:date tokens, built like the dateTime base. Subclasses supply getDateValue(), and
 * equals, hashCode and serialize each go through that value's equals, hashCode and toString.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base for xs:date tokens; equal when the kind and the value match.
 */
public abstract class BEA_DateToken extends BEA_AtomicToken implements DateToken {

    @Override
    public final short getKind() {
        return Token.Kind.DATE;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.DATE;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            DateToken that = (DateToken) obj;
            return this.getDateValue().equals(that.getDateValue());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal dates give equal value hashes, so the shifted hash still agrees with equals.
        return getDateValue().hashCode() + 1;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // The prettyPrint flag has no effect on the text.
        return getDateValue().toString();
    }
}
