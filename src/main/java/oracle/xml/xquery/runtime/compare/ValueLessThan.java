package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The value comparison $a lt $b: whether the first value is less than the second.
 */
public class ValueLessThan
    extends ValueOrderComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public ValueLessThan(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * True when the order is &lt; 0.
     */
    protected boolean test(int order)
    {
        // This tests the sign rather than the value -1, so any negative order means the first
        // value is less.
        return order < 0;
    }
}
