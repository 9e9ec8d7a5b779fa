package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The general comparison $a != $b: true when some pair of atomized values satisfies
 * ValueNotEqual.
 */
public class GeneralNotEqual
    extends GeneralComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public GeneralNotEqual(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // Each comparison gets its own ValueNotEqual, so init sets the source location of this
        // comparison only.
        super(context, staticContext, subIters,
              new ValueNotEqual(context, staticContext, null));
    }
}
