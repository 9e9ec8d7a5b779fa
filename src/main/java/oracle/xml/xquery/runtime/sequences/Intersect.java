package oracle.xml.xquery.runtime.sequences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The nodes of the first argument that are also in the second, by identity, in document order
 * and each once. A node without identity is in no other sequence.
 */
public class Intersect extends FirstOrderIterator
{
    /** The nodes being returned, or null before the arguments are read. */
    private TokenIterator m_result;

    /**
     * Creates the operator over its two arguments.
     */
    public Intersect(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Tells whether a node of the first argument is in the result, given whether it is in the
     * second.
     */
    boolean keep(boolean inSecond)
    {
        // The intersection keeps only the nodes found in the second argument.
        return inSecond;
    }

    protected void init()
    {
        // Resetting makes a reopened operator read its arguments again.
        m_result = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if (m_result == null)
        {
            // Sorting with distinct set puts the result in document order, with each node once.
            List<Pair<Identifier, TokenBuffer>> first =
                SortDocOrder.inDocumentOrder(SortDocOrder.readItems(m_subIters[0]), true);
            // Identities are matched by compareTo, as TreeSet orders them.
            Set<Identifier> second = new TreeSet<Identifier>();
            TokenIterator in = m_subIters[1];
            for (Token t = in.next(); t != null; t = in.next())
            {
                Identifier id = ((NodeToken) t).getID();
                // A node without identity is never put in the set, so nothing can match it.
                if (id != null)
                {
                    second.add(id);
                }
                // Only the first token of each item is needed, so the rest of a node is passed
                // over.
                if (Token.Kind.isBegin(t))
                {
                    in.skipToNextNode();
                }
            }
            List<Pair<Identifier, TokenBuffer>> result =
                new ArrayList<Pair<Identifier, TokenBuffer>>();
            for (Pair<Identifier, TokenBuffer> node : first)
            {
                // A node without identity is passed to keep as not in the second argument.
                if (keep(node.first() != null && second.contains(node.first())))
                {
                    result.add(node);
                }
            }
            m_result = SortDocOrder.concat(result).iterator();
            m_result.open();
        }
        return m_result.next();
    }
}
