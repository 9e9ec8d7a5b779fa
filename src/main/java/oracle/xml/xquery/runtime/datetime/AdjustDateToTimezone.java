package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:adjust-date-to-timezone($arg, $timezone?): the date, as the dateTime at its midnight, moved
 * to the timezone.
 */
public class AdjustDateToTimezone extends Adjust
{
    /**
     * Creates the function over its arguments.
     */
    public AdjustDateToTimezone(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token adjust(Token value, Integer timezone)
        throws XQueryException
    {
        // From the adjusted value, only the date with its timezone is returned.
        return m_tokenFactory.createDate(((DateToken) value).getDateValue().adjustTo(timezone)
            .getDateWithTimezone());
    }
}
