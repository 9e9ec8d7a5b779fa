package oracle.xml.xquery.runtime.aggregates;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The max of the distinct values of the argument, max(distinct-values($arg)).
 */
public class MaxDistinct extends Max
{
    /**
     * Creates the operator over its argument.
     */
    public MaxDistinct(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Marks the aggregate as taken over distinct values; Max is otherwise unchanged.
     */
    boolean isDistinct()
    {
        return true;
    }
}
