package oracle.xml.xquery.runtime.navigation;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The ancestor axis: the ancestors of the input node in document order, the root first, found
 * through the data source of its identity.
 */
public class Ancestor extends FirstOrderIterator
{
    private final boolean m_self;
    private final DescendantWalker m_walker = new DescendantWalker();
    /** The ancestors, or null before the input is read. */
    private List<Token> m_ancestors;
    private int m_index;

    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Ancestor(Context context, Context staticContext, TokenIterator[] subIters)
    {
        this(context, staticContext, subIters, false);
    }

    /**
     * Creates the axis; with self, the input node comes last.
     */
    protected Ancestor(Context context, Context staticContext, TokenIterator[] subIters,
                       boolean self)
    {
        super(context, staticContext, subIters);
        m_self = self;
    }

    protected void init()
    {
        // Clearing the list makes the next fetchNext read the input anew.
        m_ancestors = null;
    }

    protected void deinit()
        throws XQueryException
    {
        m_walker.close();
        m_ancestors = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // The input is read on the first call only; the list is then kept until deinit or init
        // clears it.
        if (m_ancestors == null)
        {
            m_ancestors = new ArrayList<Token>();
            m_index = 0;
            Token t = Navigation.firstNode(m_subIters[0], m_sourceLoc);
            if (t != null)
            {
                // Each parent found walking up is put at the front, so the root comes first: for a
                // node under b under a under root r, the list reads r, a, b. A node without
                // identity has no parent, so the list stays empty.
                for (Identifier p = Navigation.parent(Navigation.id(t)); p != null;
                     p = Navigation.parent(p))
                {
                    m_ancestors.add(0, Navigation.node(p));
                }
                if (m_self)
                {
                    // The walker yields the input node itself, without descending, after all the
                    // ancestors. It reads the rest of the node from the input.
                    m_walker.start(t, m_subIters[0], true, false);
                }
            }
        }
        // Without self the walker was never started and returns null, which ends the axis.
        return m_index < m_ancestors.size() ? m_ancestors.get(m_index++) : m_walker.next();
    }
}
