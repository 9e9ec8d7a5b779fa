package oracle.xml.xquery.runtime.datetime;

import java.math.BigDecimal;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the functions that give one component of a duration, date or time value: the
 * empty sequence for the empty sequence, else the component of the value.
 */
abstract class Component extends FunctionIterator
{
    Component(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * The component of the value, or null for none.
     */
    abstract Token component(Token value)
        throws XQueryException;

    /**
     * Only the first item of the argument is read. An empty argument gives null, which stands for
     * the empty result, and component() is never called with null.
     */
    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        return t == null ? null : component(t);
    }

    /**
     * A timezone (minutes, or null for none) as an xs:dayTimeDuration, or null.
     */
    Token timezone(Integer minutes)
    {
        // Multiplying by 60L does the product in long. Example: -300 minutes gives -18000 seconds,
        // that is -PT5H.
        return minutes == null ? null : m_tokenFactory.createDayTimeDuration(
            new DayTimeDuration(BigDecimal.valueOf(minutes * 60L)));
    }
}
