package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:months-from-duration($arg): the months of the duration beyond whole years, with its sign.
 */
public class MonthsFromDuration extends Component
{
    /**
     * Creates the function over its argument.
     */
    public MonthsFromDuration(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // Java's % keeps the sign of the total months: 14 gives 2 and -14 gives -2, following the
        // sign of the duration.
        return m_tokenFactory.createInteger(
            ((DurationToken) value).getDurationValue().getTotalMonths() % 12);
    }
}
