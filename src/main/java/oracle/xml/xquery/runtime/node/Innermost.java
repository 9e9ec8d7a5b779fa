package oracle.xml.xquery.runtime.node;

import java.util.Set;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:innermost: the nodes of the argument that are no ancestor of another node of it, in
 * document order and each once. Ancestors are found through the data sources of the identities;
 * a node without identity has none.
 */
public class Innermost extends Outermost
{
    /**
     * Creates the function over its argument.
     */
    public Innermost(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    boolean keep(Identifier node, Set<Identifier> ancestors, Set<Identifier> nodes,
                 Set<Identifier> allAncestors)
    {
        // A node without identity is always kept; any other only when allAncestors does not hold
        // it.
        return node == null || !allAncestors.contains(node);
    }
}
