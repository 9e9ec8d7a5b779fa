package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The general comparison $a &gt; $b: true when some pair of atomized values satisfies
 * ValueGreaterThan.
 */
public class GeneralGreaterThan
    extends GeneralComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public GeneralGreaterThan(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // This ValueGreaterThan is owned here, so init sets its source location for this
        // comparison alone.
        super(context, staticContext, subIters,
              new ValueGreaterThan(context, staticContext, null));
    }
}
