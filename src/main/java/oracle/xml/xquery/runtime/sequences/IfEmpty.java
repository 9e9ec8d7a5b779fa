package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The first argument when it has an item, else the second.
 */
public class IfEmpty extends FirstOrderIterator
{
    /** The argument being returned, or null before the first is tested. */
    private TokenIterator m_chosen;

    /**
     * Creates the operator over its two arguments.
     */
    public IfEmpty(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        // Resetting makes a reopened operator test the first argument again.
        m_chosen = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if (m_chosen == null)
        {
            // The choice is made once, at the first fetch, and kept until init. The items of the
            // chosen argument are then returned as they are read.
            m_chosen = m_subIters[0].hasNext() ? m_subIters[0] : m_subIters[1];
        }
        return m_chosen.next();
    }
}
