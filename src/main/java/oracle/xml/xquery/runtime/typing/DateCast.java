package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:date; a dateTime keeps its date and timezone.
 */
public class DateCast extends AbstractCast {
    public DateCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case 3078: // xs:dateTime
            return m_tokenFactory.createDate(((DateTimeToken)t).getDateTimeValue().getDateWithTimezone());
        case 3077: // xs:date
            return t;
        default:
            return castLexical(t, XQueryType.DATE);
        }
    }
}
