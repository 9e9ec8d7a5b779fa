package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:seconds-from-time($arg): the second of the value, with its fraction.
 */
public class SecondsFromTime extends Component
{
    /**
     * Creates the function over its argument.
     */
    public SecondsFromTime(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // A decimal rather than an integer, so the fraction of the second is kept.
        // Component.execute() never passes null here.
        return m_tokenFactory.createDecimal(((TimeToken) value).getTimeValue().getSecond());
    }
}
