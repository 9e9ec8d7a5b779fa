package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The node comparison $a &gt;&gt; $b: whether the first node comes after the second in document
 * order; the empty sequence if either is empty.
 */
public class NodeAfter extends IsSameNode
{
    /**
     * Creates the comparison of its two arguments, each a node or the empty sequence.
     */
    public NodeAfter(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    boolean test(int order)
    {
        // A positive order means $a comes after $b, by identity, or by identity hash when either
        // has none.
        return order > 0;
    }
}
