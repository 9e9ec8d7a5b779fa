/*
 * Casts a simple token to xs:gYear. A date or a dateTime keeps only its year and timezone, and a
 * gYear is returned unchanged. Any other kind is serialized and validated as gYear, so a bad
 * lexical form raises the validator's error.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class YearCast extends AbstractCast {
    public YearCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(t)) {
            throw new IllegalArgumentException();
        }

        switch (t.getKind()) {
        case Token.Kind.DATE:
            // Month and day are dropped and the timezone is copied as it is, so the year is not
            // shifted to account for it.
            Date d = ((DateToken)t).getDateValue();
            return m_tokenFactory.createYear(new GYear(d.getYear(), d.getTimezone()));

        case Token.Kind.DATETIME:
            // The year is read straight from the DateTime value, while YearMonthCast first
            // converts a dateTime through getDateWithTimezone.
            DateTime dt = ((DateTimeToken)t).getDateTimeValue();
            return m_tokenFactory.createYear(new GYear(dt.getYear(), dt.getTimezone()));
        case Token.Kind.GYEAR:
            return t;
        default:
            return m_validator.validate(((AtomicToken)t).serialize(), XMLSchemaType.GYEAR, m_tokenFactory);
        }
    }
}
