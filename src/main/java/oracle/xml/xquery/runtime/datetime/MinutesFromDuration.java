package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:minutes-from-duration($arg): the minutes of the duration beyond whole hours, with its sign.
 */
public class MinutesFromDuration extends Component
{
    /**
     * Creates the function over its argument.
     */
    public MinutesFromDuration(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // Whole minutes are truncated toward zero, then % 60 keeps the sign. Example: 3725 seconds
        // gives 62 minutes, then 2; -3725 gives -2.
        BigDecimal s = ((DurationToken) value).getDurationValue().getTotalSeconds();
        return m_tokenFactory.createInteger(
            s.divideToIntegralValue(BigDecimal.valueOf(60)).toBigInteger().longValue() % 60);
    }
}
