package oracle.xml.xquery.runtime.navigation;

import java.util.List;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The following axis: the nodes after the input node in document order that are not its
 * descendants, without attributes and namespaces. These are the following siblings of the node
 * and of each of its ancestors, each with its descendants; for an attribute, the content of its
 * element comes first.
 */
public class Following extends SiblingAxis
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Following(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters, true);
    }

    void plan(Token first, Identifier id, List<Identifier[]> runs)
    {
        Identifier node = id;
        if (Navigation.isAttribute(first))
        {
            // An attribute starts from its element; one without an element has no following nodes.
            node = Navigation.parent(id);
            if (node == null)
            {
                return;
            }
            // The whole content of the element comes first, as the class comment states.
            runs.add(new Identifier[] { node, null, null });
        }
        // Runs are added from the innermost parent outward, which is document order for the
        // following nodes.
        for (Identifier p = Navigation.parent(node); p != null; p = Navigation.parent(p))
        {
            runs.add(new Identifier[] { p, node, null });
            node = p;
        }
    }
}
