package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The general comparison $a = $b: true when some pair of atomized values satisfies
 * ValueEqual.
 */
public class GeneralEqual
    extends GeneralComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public GeneralEqual(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // Each comparison gets its own ValueEqual, so init sets the source location of this
        // comparison only.
        super(context, staticContext, subIters,
              new ValueEqual(context, staticContext, null));
    }
}
