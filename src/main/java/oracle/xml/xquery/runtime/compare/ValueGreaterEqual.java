package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The value comparison $a ge $b: whether the first value is greater than or equal to the second.
 */
public class ValueGreaterEqual
    extends ValueOrderComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public ValueGreaterEqual(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * True when the order is &gt;= 0.
     */
    protected boolean test(int order)
    {
        // Only the sign counts here. compare() has already returned false for NaN, so NaN never
        // reaches this test.
        return order >= 0;
    }
}
