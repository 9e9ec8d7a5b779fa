/*
 * Casts a simple token to xs:gYearMonth. Date and dateTime inputs are reduced to year, month and
 * timezone, and a gYearMonth is returned unchanged. Any other kind is serialized and validated as
 * gYearMonth, so a bad lexical form raises the validator's error.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class YearMonthCast extends AbstractCast {
    public YearMonthCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(t)) {
            throw new IllegalArgumentException();
        }

        switch (t.getKind()) {
        case Token.Kind.DATE:
            Date d = ((DateToken)t).getDateValue();
            // Day and time of day are discarded, and the timezone is copied unchanged.
            GYearMonth ym = new GYearMonth(d.getYear(), d.getMonth(), d.getTimezone());
            return m_tokenFactory.createYearMonth(ym);
        case Token.Kind.DATETIME:
            // d and ym were declared in the DATE case; the switch body is one scope, so they are
            // reassigned here rather than redeclared. The dateTime is first turned into its date
            // with timezone, and then built exactly like the date case.
            d = ((DateTimeToken)t).getDateTimeValue().getDateWithTimezone();
            ym = new GYearMonth(d.getYear(), d.getMonth(), d.getTimezone());
            return m_tokenFactory.createYearMonth(ym);
        case Token.Kind.GYEARMONTH:
            return t;

        default:
            String value = ((AtomicToken)t).serialize();
            return m_validator.validate(value, XMLSchemaType.GYEARMONTH, m_tokenFactory);
        }
    }
}
