package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The ancestor-or-self axis: the ancestors of the input node, then the node itself.
 */
public class AncestorOrSelf extends Ancestor
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public AncestorOrSelf(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // True makes Ancestor yield the input node after its ancestors.
        super(context, staticContext, subIters, true);
    }
}
