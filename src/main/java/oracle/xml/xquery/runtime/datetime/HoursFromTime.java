package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:hours-from-time($arg): the hour of the value, 0 to 23.
 */
public class HoursFromTime extends Component
{
    /**
     * Creates the function over its argument.
     */
    public HoursFromTime(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // The hour as stored in the value, not adjusted to any timezone. Component.execute() never
        // passes null here.
        return m_tokenFactory.createInteger(((TimeToken) value).getTimeValue().getHour());
    }
}
