/*
 * Maps a token to xs:gMonthDay by its kind: a date, or the date part of a dateTime, supplies the
 * month, day and timezone of a new gMonthDay. A gMonthDay is returned as is, and every other kind
 * goes through castLexical against the gMonthDay type.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:gMonthDay; a date or dateTime keeps only those fields and its timezone.
 */
public class MonthDayCast extends AbstractCast {
    public MonthDayCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        Date d;
        switch (t.getKind()) {
        case Token.Kind.DATE:
            d = ((DateToken)t).getDateValue();
            break;
        case Token.Kind.DATETIME:
            // The date part is taken with its timezone so that the timezone carries into the
            // gMonthDay.
            d = ((DateTimeToken)t).getDateTimeValue().getDateWithTimezone();
            break;
        case Token.Kind.GMONTHDAY:
            return t;
        default:
            return castLexical(t, XQueryType.GMONTHDAY);
        }
        // Only the year of d is dropped, and its month, day and timezone carry over unchanged.
        return m_tokenFactory.createMonthDay(new GMonthDay(d.getMonth(), d.getDay(), d.getTimezone()));
    }
}
