package oracle.xml.xquery.runtime.aggregates;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The min of the distinct values of the argument, min(distinct-values($arg)).
 */
public class MinDistinct extends Min
{
    /**
     * Creates the operator over its argument.
     */
    public MinDistinct(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Marks the aggregate as taken over distinct values; Min is otherwise unchanged.
     */
    boolean isDistinct()
    {
        return true;
    }
}
