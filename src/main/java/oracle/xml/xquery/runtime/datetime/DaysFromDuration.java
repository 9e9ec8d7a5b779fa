package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:days-from-duration($arg): the whole days of the seconds of the duration, with its sign.
 */
public class DaysFromDuration extends Component
{
    /**
     * Creates the function over its argument.
     */
    public DaysFromDuration(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // Works on the total seconds, so hours past 24 count as days. divideToIntegralValue
        // truncates toward zero: -90000 seconds gives -1, not -2.
        BigDecimal s = ((DurationToken) value).getDurationValue().getTotalSeconds();
        return m_tokenFactory.createInteger(
            s.divideToIntegralValue(BigDecimal.valueOf(86400)).toBigInteger());
    }
}
