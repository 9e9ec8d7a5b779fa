package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the adjust-*-to-timezone functions: reads the value and the timezone (the implicit
 * one without a second argument, none when it is empty).
 */
abstract class Adjust extends FunctionIterator
{
    /**
     * 14 hours in seconds, 50400, the largest allowed timezone offset.
     */
    private static final BigDecimal MAX = BigDecimal.valueOf(14 * 3600);

    Adjust(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * The value moved to the timezone, in minutes or null for none.
     */
    abstract Token adjust(Token value, Integer timezone)
        throws XQueryException;

    protected Token execute()
        throws XQueryException
    {
        Token value = m_subIters[0].next();
        if (value == null)
            return null;
        // With one argument, the implicit timezone of the current dateTime is used.
        if (m_subIters.length < 2)
            return adjust(value, m_context.getCurrentDateTime().getTimezone());
        Token tz = m_subIters[1].next();
        // An empty timezone argument passes null, which asks for no timezone.
        if (tz == null)
            return adjust(value, null);
        BigDecimal seconds = ((DurationToken) tz).getDurationValue().getTotalSeconds();
        // The offset must lie within plus or minus 14 hours and be a whole number of minutes.
        // PT5H30M, 19800 seconds, becomes 330 minutes. PT30S and PT15H are reported as errors.
        if (seconds.abs().compareTo(MAX) > 0
            || seconds.remainder(BigDecimal.valueOf(60)).signum() != 0)
            reportUserError(XQueryDynamicException.BAD_TIMEZONE, ((DurationToken) tz).serialize());
        return adjust(value, seconds.intValue() / 60);
    }
}
