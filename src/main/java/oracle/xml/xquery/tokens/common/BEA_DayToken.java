package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base for gDay tokens; subclasses supply the value and inherit kind-only equality.
 */
public abstract class BEA_DayToken extends BEA_AtomicToken implements DayToken {

    @Override
    public final short getKind() {
        // Final, so every subclass reports GDAY.
        return Token.Kind.GDAY;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        // The type is GDAY for every context.
        return XQueryType.GDAY;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // Text form is the toString of the gDay value.
        return getGDayValue().toString();
    }

}
