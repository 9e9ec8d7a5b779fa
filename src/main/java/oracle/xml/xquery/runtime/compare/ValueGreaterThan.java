package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The value comparison $a gt $b: whether the first value is greater than the second.
 */
public class ValueGreaterThan
    extends ValueOrderComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public ValueGreaterThan(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * True when the order is &gt; 0.
     */
    protected boolean test(int order)
    {
        // An order of 0 means the values are equal. It gives false here but true for ge.
        return order > 0;
    }
}
