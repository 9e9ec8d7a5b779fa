package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The nodes of the first argument that are not in the second, by identity, in document order
 * and each once.
 */
public class Except extends Intersect
{
    /**
     * Creates the operator over its two arguments.
     */
    public Except(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    boolean keep(boolean inSecond)
    {
        // Only this test differs from Intersect: nodes of the first argument are kept when absent
        // from the second.
        return !inSecond;
    }
}
