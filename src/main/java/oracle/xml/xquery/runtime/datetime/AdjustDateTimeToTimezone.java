package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:adjust-dateTime-to-timezone($arg, $timezone?): the dateTime at the same point in time in the
 * timezone, or with the timezone set or removed.
 */
public class AdjustDateTimeToTimezone extends Adjust
{
    /**
     * Creates the function over its arguments.
     */
    public AdjustDateTimeToTimezone(Context context, Context staticContext,
                                    TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token adjust(Token value, Integer timezone)
        throws XQueryException
    {
        // timezone is null for none, or minutes as Adjust computes them. The value must be a
        // dateTime token.
        return m_tokenFactory.createDateTime(
            ((DateTimeToken) value).getDateTimeValue().adjustTo(timezone));
    }
}
