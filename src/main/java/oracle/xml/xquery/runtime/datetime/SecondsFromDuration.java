package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:seconds-from-duration($arg): the seconds of the duration beyond whole minutes, with their
 * fraction and its sign.
 */
public class SecondsFromDuration extends Component
{
    /**
     * Creates the function over its argument.
     */
    public SecondsFromDuration(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        BigDecimal s = ((DurationToken) value).getDurationValue().getTotalSeconds();
        // BigDecimal.remainder truncates toward zero, so both the sign and the fraction are kept.
        // Example: -75.5 seconds gives -15.5.
        return m_tokenFactory.createDecimal(s.remainder(BigDecimal.valueOf(60)));
    }
}
