/*
 * Base for xs:gMonth tokens: it fixes the kind and XQuery type to GMONTH and serializes through
 * the toString of the value that subclasses return from getGMonthValue.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_MonthToken extends BEA_AtomicToken implements MonthToken {

    @Override
    public final short getKind() {
        return Token.Kind.GMONTH;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.GMONTH;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // prettyPrint has no effect here.
        return getGMonthValue().toString();
    }

}
