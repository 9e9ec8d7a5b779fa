/*
 * Base for xs:gYear tokens: it fixes the kind and XQuery type to GYEAR and serializes through the
 * toString of the value that subclasses return from getGYearValue.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_YearToken extends BEA_AtomicToken implements YearToken {

    @Override
    public final short getKind() {
        return Token.Kind.GYEAR;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.GYEAR;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // prettyPrint has no effect here.
        return getGYearValue().toString();
    }

}
