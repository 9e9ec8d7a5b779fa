package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The general comparison $a &lt; $b: true when some pair of atomized values satisfies
 * ValueLessThan.
 */
public class GeneralLessThan
    extends GeneralComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public GeneralLessThan(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // Each comparison gets its own ValueLessThan, so init sets the source location of this
        // comparison only.
        super(context, staticContext, subIters,
              new ValueLessThan(context, staticContext, null));
    }
}
