package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:root: the root of the tree of the input node, found through the data source of its
 * identity. A node without identity has no parent, so it is its own root and is returned as it
 * came.
 */
public class Root extends FirstOrderIterator
{
    private final DescendantWalker m_walker = new DescendantWalker();
    private boolean m_started;

    /**
     * Creates the function over its argument, a node or the empty sequence.
     */
    public Root(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        m_started = false;
    }

    protected void deinit()
        throws XQueryException
    {
        m_walker.close();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // Later calls only drain the walker.
        if (m_started)
        {
            return m_walker.next();
        }
        m_started = true;
        Token t = Navigation.firstNode(m_subIters[0], m_sourceLoc);
        if (t == null)
        {
            return null;
        }
        Identifier root = Navigation.id(t);
        if (root == null)
        {
            // A node without identity is its own root, so the walker hands it back from the input
            // token by token, over this and later calls.
            m_walker.start(t, m_subIters[0], true, false);
            return m_walker.next();
        }
        // Climb until a node has no parent; the last identity reached is the root.
        for (Identifier p = Navigation.parent(root); p != null; p = Navigation.parent(p))
        {
            root = p;
        }
        return Navigation.node(root);
    }
}
