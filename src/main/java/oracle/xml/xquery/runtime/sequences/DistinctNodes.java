package oracle.xml.xquery.runtime.sequences;

import java.util.Set;
import java.util.TreeSet;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The items of the argument in their order, without the nodes already seen, by identity. Items
 * without identity (atomic values, nodes never stored) are all kept.
 */
public class DistinctNodes extends FirstOrderIterator
{
    /**
     * A TreeSet finds duplicates through the identifiers' natural order.
     */
    private final Set<Identifier> m_seen = new TreeSet<Identifier>();
    /** The depth within the node being returned. */
    private int m_depth;

    /**
     * Creates the operator over its argument.
     */
    public DistinctNodes(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        m_seen.clear();
        // Reset so a reopened iterator does not start inside a node.
        m_depth = 0;
    }

    protected void deinit()
    {
        // Cleared when done, so the identifiers seen are not held between runs.
        m_seen.clear();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        TokenIterator in = m_subIters[0];
        while (true)
        {
            Token t = in.next();
            // Inside a kept node every token is passed through unchecked. The depth counts begins
            // minus ends: an element with one child goes 1, 2, 1, 0.
            if (t == null || m_depth > 0)
            {
                m_depth += t == null ? 0 : Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
                return t;
            }
            // Only node tokens carry an identity; atomic items and nodes with a null id are always
            // kept.
            Identifier id = Token.Kind.isNode(t) ? ((NodeToken) t).getID() : null;
            if (id == null || m_seen.add(id))
            {
                // Only a begin token opens a node with inner tokens; a node of one token leaves
                // the depth at 0.
                m_depth = Token.Kind.isBegin(t) ? 1 : 0;
                return t;
            }
            if (Token.Kind.isBegin(t))
            {
                // The inner tokens of a repeated node are skipped, so the next read starts at the
                // next item.
                in.skipToNextNode();
            }
        }
    }
}
