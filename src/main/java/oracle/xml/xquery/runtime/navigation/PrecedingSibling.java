package oracle.xml.xquery.runtime.navigation;

import java.util.List;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The preceding-sibling axis: the children of the parent of the input node that come before it,
 * in document order. Attributes and namespaces have no siblings.
 */
public class PrecedingSibling extends SiblingAxis
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public PrecedingSibling(Context context, Context staticContext, TokenIterator[] subIters)
    {
        // False: each preceding sibling is yielded alone, without its descendants.
        super(context, staticContext, subIters, false);
    }

    void plan(Token first, Identifier id, List<Identifier[]> runs)
    {
        Identifier parent = Navigation.parent(id);
        if (parent != null && !Navigation.isAttribute(first))
        {
            // One run over the parent's children from the first one, stopping at the input node,
            // so siblings come in document order.
            runs.add(new Identifier[] { parent, null, id });
        }
    }
}
