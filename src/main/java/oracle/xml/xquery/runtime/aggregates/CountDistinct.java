package oracle.xml.xquery.runtime.aggregates;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The number of distinct values of the argument, count(distinct-values($arg)).
 */
public class CountDistinct extends Aggregate
{
    /**
     * Creates the operator over its argument.
     */
    public CountDistinct(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Marks the aggregate as taken over distinct values.
     */
    boolean isDistinct()
    {
        return true;
    }

    protected Token execute()
        throws XQueryException
    {
        // No value gives 0, not the empty sequence.
        return m_tokenFactory.createInteger(values(false).size());
    }
}
