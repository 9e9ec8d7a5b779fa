package oracle.xml.xquery.runtime.compare;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The general comparison $a &lt;= $b: true when some pair of atomized values satisfies
 * ValueLessEqual.
 */
public class GeneralLessEqual
    extends GeneralComparison
{
    /**
     * Creates the comparison of the two arguments.
     */
    public GeneralLessEqual(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // Each comparison gets its own ValueLessEqual, so init sets the source location of this
        // comparison only.
        super(context, staticContext, subIters,
              new ValueLessEqual(context, staticContext, null));
    }
}
