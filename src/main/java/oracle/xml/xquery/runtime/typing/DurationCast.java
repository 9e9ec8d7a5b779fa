/*
 * Maps tokens to xs:duration. A duration token whose value is exactly of class Duration comes back
 * unchanged. A value of a Duration subclass is rebuilt as a plain Duration, and other kinds take
 * the lexical path.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:duration; a yearMonthDuration or dayTimeDuration keeps its value.
 */
public class DurationCast extends AbstractCast {
    public DurationCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        if (t.getKind() == Token.Kind.DURATION) { // all durations
            Duration d = ((DurationToken)t).getDurationValue();
            if (d.getClass() == Duration.class)
                return t;
            // Total months and total seconds carry the whole value, so P1Y2M becomes a duration of
            // 14 months and 0 seconds.
            return m_tokenFactory.createDuration(new Duration(d.getTotalMonths(), d.getTotalSeconds()));
        }
        return castLexical(t, XQueryType.DURATION);
    }
}
