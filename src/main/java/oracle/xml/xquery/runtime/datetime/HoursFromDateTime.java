package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:hours-from-dateTime($arg): the hour of the value, 0 to 23.
 */
public class HoursFromDateTime extends Component
{
    /**
     * Creates the function over its argument.
     */
    public HoursFromDateTime(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // The hour as stored in the value, not adjusted to any timezone. Component.execute() never
        // passes null here.
        return m_tokenFactory.createInteger(((DateTimeToken) value).getDateTimeValue().getHour());
    }
}
