package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:timezone-from-date($arg): the timezone of the value as an xs:dayTimeDuration, or the empty
 * sequence when it has none.
 */
public class TimezoneFromDate extends Component
{
    /**
     * Creates the function over its argument.
     */
    public TimezoneFromDate(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    Token component(Token value)
    {
        // timezone() turns a missing timezone into null, the empty sequence. An offset in minutes
        // becomes an xs:dayTimeDuration.
        return timezone(((DateToken) value).getDateValue().getTimezone());
    }
}
