package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:adjust-time-to-timezone($arg, $timezone?): the time, as a dateTime on the reference day,
 * moved to the timezone.
 */
public class AdjustTimeToTimezone extends Adjust
{
    /**
     * Creates the function over its arguments.
     */
    public AdjustTimeToTimezone(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token adjust(Token value, Integer timezone)
        throws XQueryException
    {
        // From the adjusted value, only the time is returned, whatever the day is.
        return m_tokenFactory.createTime(
            ((TimeToken) value).getTimeValue().adjustTo(timezone).getTime());
    }
}
