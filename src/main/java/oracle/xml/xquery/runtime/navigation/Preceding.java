package oracle.xml.xquery.runtime.navigation;

import java.util.List;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The preceding axis: the nodes before the input node in document order that are not its
 * ancestors, without attributes and namespaces, in document order. These are the preceding
 * siblings of each ancestor, from the root down, and of the node, each with its descendants; an
 * attribute has the preceding nodes of its element.
 */
public class Preceding extends SiblingAxis
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Preceding(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters, true);
    }

    void plan(Token first, Identifier id, List<Identifier[]> runs)
    {
        // An attribute starts from its element, so it has that element's preceding nodes; a null
        // identity gives no runs.
        Identifier node = Navigation.isAttribute(first) ? Navigation.parent(id) : id;
        for (Identifier p = Navigation.parent(node); p != null; p = Navigation.parent(p))
        {
            // Each run goes to the front, so the root's run comes first and the run under the
            // node's own parent comes last, in document order.
            runs.add(0, new Identifier[] { p, null, node });
            node = p;
        }
    }
}
