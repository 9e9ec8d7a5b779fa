package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:hours-from-duration($arg): the hours of the duration beyond whole days, with its sign.
 */
public class HoursFromDuration extends Component
{
    /**
     * Creates the function over its argument.
     */
    public HoursFromDuration(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // Whole hours are truncated toward zero, then % 24 keeps the sign of the dividend.
        // Example: -93600 seconds gives -26 hours, then -2.
        BigDecimal s = ((DurationToken) value).getDurationValue().getTotalSeconds();
        return m_tokenFactory.createInteger(
            s.divideToIntegralValue(BigDecimal.valueOf(3600)).toBigInteger().longValue() % 24);
    }
}
