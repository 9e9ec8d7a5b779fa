/*
 * Maps tokens to xs:date; GenericCast.getCastFor builds it for the name date with the built-in
 * validator. A dateTime token keeps its date with timezone, a date token comes back unchanged, and
 * any other kind takes the lexical path.
 */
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
        case Token.Kind.DATETIME:
            return m_tokenFactory.createDate(((DateTimeToken)t).getDateTimeValue().getDateWithTimezone());
        case Token.Kind.DATE:
            return t;
        default:
            // Of the source kinds that isAllowed accepts for a date target, only string and
            // untypedAtomic reach this branch.
            return castLexical(t, XQueryType.DATE);
        }
    }
}
