package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The value of its argument, computed at the first open and kept: later opens of the same
 * iterator return the kept tokens without reading the argument again. A clone keeps its own
 * value.
 */
public class Cache extends FirstOrderIterator
{
    /** The kept value, or null before the first open. */
    private TokenBuffer m_value;

    private TokenIterator m_out;

    /**
     * Creates the cache of the argument.
     */
    public Cache(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Reads the argument the first time, then starts returning the kept value.
     */
    protected void init()
        throws XQueryException
    {
        // m_value is set only after addAll completes. If reading fails, the next open reads the
        // argument again.
        if (m_value == null)
        {
            TokenBuffer value = new TokenBuffer();
            value.addAll(m_subIters[0]);
            m_value = value;
        }
        // Each open takes a new iterator over the kept value, so every run starts at the first
        // token.
        m_out = m_value.iterator();
        m_out.open();
    }

    /**
     * Returns the next kept token.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        return m_out.next();
    }
}
