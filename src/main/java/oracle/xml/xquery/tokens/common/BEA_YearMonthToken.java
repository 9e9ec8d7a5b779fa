/*
 * Base for xs:gYearMonth tokens: it fixes the kind and XQuery type to GYEARMONTH and serializes
 * through the toString of the value that subclasses return from getGYearMonthValue.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_YearMonthToken extends BEA_AtomicToken implements YearMonthToken {

    @Override
    public final short getKind() {
        return Token.Kind.GYEARMONTH;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.GYEARMONTH;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // prettyPrint has no effect here.
        return getGYearMonthValue().toString();
    }

}
