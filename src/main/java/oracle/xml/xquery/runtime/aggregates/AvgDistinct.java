package oracle.xml.xquery.runtime.aggregates;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The average of the distinct values of the argument, avg(distinct-values($arg)).
 */
public class AvgDistinct extends Avg
{
    /**
     * Creates the operator over its argument.
     */
    public AvgDistinct(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Marks the aggregate as taken over distinct values; the averaging in Avg stays as it is.
     */
    boolean isDistinct()
    {
        return true;
    }
}
