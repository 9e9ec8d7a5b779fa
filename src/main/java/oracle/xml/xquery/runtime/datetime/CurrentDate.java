package oracle.xml.xquery.runtime.datetime;

import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:current-date(): the current date, with the implicit timezone. It is the same throughout one
 * execution of the query.
 */
public class CurrentDate extends FunctionIterator
{
    /**
     * Creates the function.
     */
    public CurrentDate(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
    {
        // The date part of the context's current dateTime, so it agrees with fn:current-dateTime()
        // within one execution.
        return m_tokenFactory.createDate(m_context.getCurrentDateTime().getDateWithTimezone());
    }
}
