/*
 * Casts a simple token to xs:time: a dateTime is rebuilt from the time value its DateTime yields,
 * a time is returned unchanged, and any other kind is serialized to its lexical form and validated
 * as xs:time, so the validator either builds the new token or raises its error.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class TimeCast extends AbstractCast {
    public TimeCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        // The simple-kind check runs only with runtime debugging on; otherwise the token goes
        // straight to the switch.
        if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(t)) {
            throw new IllegalArgumentException();
        }

        switch (t.getKind()) {
        case Token.Kind.DATETIME:
            return m_tokenFactory.createTime(((DateTimeToken)t).
                                             getDateTimeValue().getTime());
        case Token.Kind.TIME:
            return t;
        default:
            return m_validator.validate(((AtomicToken)t).serialize(),
                                        XMLSchemaType.TIME,
                                        m_tokenFactory);
        }
    }
}
