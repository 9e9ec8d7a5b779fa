/*
 * Gives the minute field of an xs:dateTime as an integer; Component.execute reads the one argument
 * and calls component only when it is present, otherwise it returns the empty sequence.
 */
package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:minutes-from-dateTime($arg): the minute of the value.
 */
public class MinutesFromDateTime extends Component
{
    /**
     * Creates the function over its argument.
     */
    public MinutesFromDateTime(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // The token must be a DateTimeToken for the cast; the minute is read as stored.
        return m_tokenFactory.createInteger(((DateTimeToken) value).getDateTimeValue().getMinute());
    }
}
