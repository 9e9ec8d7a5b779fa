package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The descendant axis: the descendants of the input node in document order, each as a whole
 * item. Attributes and namespaces are not descendants.
 */
public class Descendant extends FirstOrderIterator
{
    private final boolean m_self;
    private final DescendantWalker m_walker = new DescendantWalker();

    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Descendant(Context context, Context staticContext, TokenIterator[] subIters)
    {
        this(context, staticContext, subIters, false);
    }

    /**
     * Creates the axis; with self, the input node itself comes first.
     */
    protected Descendant(Context context, Context staticContext, TokenIterator[] subIters,
                         boolean self)
    {
        super(context, staticContext, subIters);
        m_self = self;
    }

    protected void deinit()
        throws XQueryException
    {
        // Closes the sources the walker opened; the input stays open.
        m_walker.close();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        while (true)
        {
            // The walker is drained before the next input node is read, because it reads the rest
            // of a range node from the same input.
            Token t = m_walker.next();
            if (t != null)
            {
                return t;
            }
            t = Navigation.firstNode(m_subIters[0], m_sourceLoc);
            if (t == null)
            {
                return null;
            }
            // Each input node starts a new walk over its own descendants.
            m_walker.start(t, m_subIters[0], m_self, true);
        }
    }
}
