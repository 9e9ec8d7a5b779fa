package oracle.xml.xquery.runtime.node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.sequences.SortDocOrder;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:outermost: the nodes of the argument that have no ancestor in it, in document order and
 * each once. Ancestors are found through the data sources of the identities; a node without
 * identity has none.
 */
public class Outermost extends FirstOrderIterator
{
    /** The nodes being returned, or null before the argument is read. */
    private TokenIterator m_result;

    /**
     * Creates the function over its argument.
     */
    public Outermost(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Tells whether a node is in the result, given its proper ancestors, the identities of the
     * nodes of the argument and the proper ancestors of them all; Innermost overrides it.
     */
    boolean keep(Identifier node, Set<Identifier> ancestors, Set<Identifier> nodes,
                 Set<Identifier> allAncestors)
    {
        // A node is dropped as soon as one of its proper ancestors is itself a node of the
        // argument; a node with an empty ancestor set is always kept here.
        for (Identifier a : ancestors)
        {
            if (nodes.contains(a))
            {
                return false;
            }
        }
        return true;
    }

    protected void init()
    {
        // Null makes the next fetchNext read and filter the argument again, so a reopened iterator
        // does not replay an old result.
        m_result = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // The argument is read, ordered and filtered once, on the first call; later calls only
        // drain m_result.
        if (m_result == null)
        {
            List<Pair<Identifier, TokenBuffer>> nodes =
                SortDocOrder.inDocumentOrder(SortDocOrder.readItems(m_subIters[0]), true);
            Set<Identifier> ids = new TreeSet<Identifier>();
            Set<Identifier> allAncestors = new TreeSet<Identifier>();
            List<Set<Identifier>> ancestors = new ArrayList<Set<Identifier>>();
            for (Pair<Identifier, TokenBuffer> node : nodes)
            {
                Set<Identifier> up = new TreeSet<Identifier>();
                Identifier id = node.first();
                // A node without identity gets an empty ancestor set, so this keep always returns
                // it.
                if (id != null)
                {
                    ids.add(id);
                    // Starts at the parent, so a node is never counted as its own ancestor; the
                    // walk ends at the root, where getParent gives null.
                    for (Identifier p = id.getDataSource().getParent(id); p != null;
                         p = p.getDataSource().getParent(p))
                    {
                        up.add(p);
                    }
                }
                allAncestors.addAll(up);
                // Filled in step with nodes, so the i-th set belongs to the i-th node in the loop
                // below.
                ancestors.add(up);
            }
            List<Pair<Identifier, TokenBuffer>> result =
                new ArrayList<Pair<Identifier, TokenBuffer>>();
            for (int i = 0; i < nodes.size(); i++)
            {
                if (keep(nodes.get(i).first(), ancestors.get(i), ids, allAncestors))
                {
                    // The result keeps the document order of nodes.
                    result.add(nodes.get(i));
                }
            }
            m_result = SortDocOrder.concat(result).iterator();
            m_result.open();
        }
        return m_result.next();
    }
}
