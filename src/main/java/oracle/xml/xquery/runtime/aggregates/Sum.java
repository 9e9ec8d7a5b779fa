package oracle.xml.xquery.runtime.aggregates;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:sum: the sum of the values of the first argument, numbers promoted to a common type or
 * durations all of type xs:yearMonthDuration or all of type xs:dayTimeDuration; untyped values
 * count as xs:double. The sum of no value is the second argument, or the integer 0 without one.
 * Values of other types raise FORG0006.
 */
public class Sum extends Aggregate
{
    /**
     * Creates the function over the values and, optionally, the value for none.
     */
    public Sum(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        List<Token> values = values(true);
        if (!values.isEmpty())
        {
            return sum(values);
        }
        // The second argument is read only when there are no values.
        if (m_subIters.length > 1)
        {
            Token zero = m_subIters[1].next();
            // An empty second argument gives the empty sequence.
            return zero == null ? null : zero.materialize();
        }
        return m_tokenFactory.createInteger(0);
    }
}
