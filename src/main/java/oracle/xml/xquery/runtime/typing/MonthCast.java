/*
 * Maps a token to xs:gMonth by its kind: a date, or the date part of a dateTime, supplies the
 * month and timezone of a new gMonth. A gMonth is returned as is, and every other kind goes
 * through castLexical against the gMonth type.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:gMonth; a date or dateTime keeps only those fields and its timezone.
 */
public class MonthCast extends AbstractCast {
    public MonthCast(SimpleXMLValidator v, TokenFactory tokFactory) {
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
            // gMonth.
            d = ((DateTimeToken)t).getDateTimeValue().getDateWithTimezone();
            break;
        case Token.Kind.GMONTH:
            return t;
        default:
            return castLexical(t, XQueryType.GMONTH);
        }
        // Only the month and timezone of d survive, so the year and day are dropped.
        return m_tokenFactory.createMonth(new GMonth(d.getMonth(), d.getTimezone()));
    }
}
