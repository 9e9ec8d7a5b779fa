package oracle.xml.xquery.runtime.datetime;

import java.util.Objects;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:dateTime($arg1, $arg2): the dateTime of the date and the time, with the timezone of
 * either; both may have one only if it is the same (FORG0008).
 */
public class CombineDateTime extends FunctionIterator
{
    /**
     * Creates the function over the date and the time.
     */
    public CombineDateTime(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Either argument being the empty sequence gives the empty sequence. Both arguments are read
     * before the check, so the time is read even when the date is empty.
     */
    protected Token execute()
        throws XQueryException
    {
        Token d = m_subIters[0].next();
        Token t = m_subIters[1].next();
        if (d == null || t == null)
            return null;
        Date date = ((DateToken) d).getDateValue();
        Time time = ((TimeToken) t).getTimeValue();
        // The date's timezone wins when both have one. That is correct only because the check
        // below rejects two different ones. Example: date -05:00 and time without timezone give
        // -05:00.
        Integer tz = date.getTimezone() != null ? date.getTimezone() : time.getTimezone();
        // Objects.equals compares the Integer values. == would compare the boxes and could fail
        // for offsets outside the small cached range, such as 330 minutes.
        if (date.getTimezone() != null && time.getTimezone() != null
            && !Objects.equals(date.getTimezone(), time.getTimezone()))
            reportUserError(XQueryDynamicException.DATETIME_TIMEZONES_DIFFER);
        return m_tokenFactory.createDateTime(new DateTime(date.getYear(), date.getMonth(),
            date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), tz));
    }
}
