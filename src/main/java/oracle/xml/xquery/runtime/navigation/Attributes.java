package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The attribute axis: the attributes of the input node, if it is an element, as AttributesSingle
 * gives them without a node test.
 */
public class Attributes extends AttributesSingle
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Attributes(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // Unless setNodeTest is called, every attribute of the element passes.
        super(context, staticContext, subIters);
    }
}
