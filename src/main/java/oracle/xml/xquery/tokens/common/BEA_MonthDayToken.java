/*
 * Base for xs:gMonthDay tokens: it fixes the kind and XQuery type to GMONTHDAY and serializes
 * through the toString of the value that subclasses return from getGMonthDayValue.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_MonthDayToken extends BEA_AtomicToken implements MonthDayToken {

    @Override
    public final short getKind() {
        return Token.Kind.GMONTHDAY;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.GMONTHDAY;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // prettyPrint has no effect here.
        return getGMonthDayValue().toString();
    }

}
