/*
 * Maps tokens to xs:dateTime; GenericCast.getCastFor builds it for the name dateTime. A date token
 * is rebuilt as a DateTime from its year, month, day and timezone. A dateTime token comes back
 * unchanged, and any other kind goes to castLexical with XQueryType.DATETIME.
 */
package oracle.xml.xquery.runtime.typing;

import java.math.BigDecimal;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:dateTime; a date becomes midnight of that day, with its timezone.
 */
public class DateTimeCast extends AbstractCast {
    public DateTimeCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.DATE:
            Date d = ((DateToken)t).getDateValue();
            // Hours and minutes are 0 and seconds BigDecimal.ZERO, so a date on day 15 gives that
            // day at 00:00:00, with the same timezone or with none if the date had none.
            return m_tokenFactory.createDateTime(new DateTime(d.getYear(), d.getMonth(), d.getDay(),
                                                              0, 0, BigDecimal.ZERO, d.getTimezone()));
        case Token.Kind.DATETIME:
            return t;
        default:
            return castLexical(t, XQueryType.DATETIME);
        }
    }
}
