/*
 * Maps tokens to xs:dayTimeDuration. A token of the duration kind, whichever duration type it
 * holds, is rebuilt from its getDayTime part, so any months are dropped.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:dayTimeDuration; a duration keeps only its day-time part, so P1Y2DT3H becomes
 * P2DT3H.
 */
public class DayTimeDurationCast extends AbstractCast {
    public DayTimeDurationCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        if (t.getKind() == Token.Kind.DURATION) // all durations
            return m_tokenFactory.createDayTimeDuration(((DurationToken)t).getDurationValue().getDayTime());
        // Every token not of the duration kind takes the lexical path, with the dayTimeDuration
        // type as target.
        return castLexical(t, XQueryType.DAYTIMEDURATION);
    }
}
