/*
 * Gives the minute field of an xs:time as an integer by the same path: Component.execute passes a
 * present argument to component and yields the empty sequence for none.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:minutes-from-time($arg): the minute of the value.
 */
public class MinutesFromTime extends Component
{
    /**
     * Creates the function over its argument.
     */
    public MinutesFromTime(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Called only with a non-null token, which must be a TimeToken for the cast.
     */
    Token component(Token value)
    {
        return m_tokenFactory.createInteger(((TimeToken) value).getTimeValue().getMinute());
    }
}
