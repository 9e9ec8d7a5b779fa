/*
 * Casts a simple token to xs:yearMonthDuration. A duration token keeps only its year-month part.
 * Any other kind is serialized and handed to castString, which validates the string against the
 * yearMonthDuration schema type and builds the result from the year-month part of the parsed
 * duration. castString is public, so a lexical value can be cast directly without a token.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLSchemaType;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;

public class YearMonthDurationCast implements Cast {
    private final SimpleXMLValidator m_validator;
    private final TokenFactory m_tokenFactory;

    public YearMonthDurationCast(SimpleXMLValidator v, TokenFactory tokenFactory) {
        m_validator = v;
        m_tokenFactory = tokenFactory;
    }

    public final Token cast(Token t) throws XQueryException {
        if (XQRL.DEBUG_RUNTIME && !Token.Kind.isSimple(t)) {
            throw new IllegalArgumentException(t.toString());
        }

        // A duration is not re-parsed; only its year-month component is taken, and the rest is
        // never checked.
        if (t.getKind() == Token.Kind.DURATION) {
            YearMonthDuration ymd = ((DurationToken)t).getDurationValue().getYearMonth();
            return m_tokenFactory.createYearMonthDuration(ymd);
        }
        String str = ((AtomicToken)t).serialize();
        return castString(str);
    }

    public final Token castString(String str) throws XQueryException {
        Token t;
        try {
          t = m_validator.validate(str, XMLSchemaType.YEARMONTHDURATION, m_tokenFactory);
        } catch (XQueryDynamicException e) {
          throw XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.
            create(str, XMLSchemaType.YEARMONTHDURATION.getName());
        }
        // Rebuilding through createYearMonthDuration gives the same kind of token as the duration
        // branch in cast.
        YearMonthDuration ymd = ((DurationToken)t).getDurationValue().getYearMonth();
        return m_tokenFactory.createYearMonthDuration(ymd);
    }
}
