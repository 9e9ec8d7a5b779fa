package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The descendant-or-self axis: the input node, then its descendants, in document order.
 */
public class DescendantOrSelf extends Descendant
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public DescendantOrSelf(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // True makes each input node come before its descendants.
        super(context, staticContext, subIters, true);
    }
}
