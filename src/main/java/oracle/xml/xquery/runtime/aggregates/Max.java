package oracle.xml.xquery.runtime.aggregates;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:max: the greatest of the values of the first argument, taken as fn:min takes them.
 */
public class Max extends Min
{
    /**
     * Creates the function over the values and, optionally, the collation URI.
     */
    public Max(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // Passes true so that the comparisons in Min keep the greater value.
        super(context, staticContext, subIters, true);
    }
}
