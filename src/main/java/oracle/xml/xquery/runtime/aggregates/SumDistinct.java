package oracle.xml.xquery.runtime.aggregates;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The sum of the distinct values of the argument, sum(distinct-values($arg)).
 */
public class SumDistinct extends Sum
{
    /**
     * Creates the operator over its argument.
     */
    public SumDistinct(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Marks the aggregate as taken over distinct values; Sum is otherwise unchanged.
     */
    boolean isDistinct()
    {
        return true;
    }
}
