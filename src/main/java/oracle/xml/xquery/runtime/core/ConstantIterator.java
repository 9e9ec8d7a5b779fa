package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A sequence of one token, given at construction; a null token gives the empty sequence. It can
 * be read without open(), and each open() reads it again.
 */
public class ConstantIterator extends GenericIterator implements MaterializedTokenIterator
{
    private final Token m_value;

    /** True once the token has been returned. */
    private boolean m_done;

    /**
     * Creates the iterator for the given contexts.
     */
    public ConstantIterator(Context context, Context staticContext, Token value)
    {
        super(context, staticContext);
        m_value = value;
    }

    /**
     * Creates the iterator without contexts.
     */
    public ConstantIterator(Token value)
    {
        // Uses the superclass constructor that takes no contexts.
        m_value = value;
    }

    /**
     * Goes back to the token.
     */
    public void open()
    {
        m_done = false;
    }

    /**
     * Nothing to release.
     */
    public void close()
    {
    }

    /**
     * Returns the token the first time, then null.
     */
    public Token next()
    {
        if (m_done)
        {
            return null;
        }
        m_done = true;
        // With a null token, the first call returns null as the end and also sets m_done.
        return m_value;
    }

    /**
     * {@inheritDoc}
     */
    public Token peekNext()
    {
        return m_done ? null : m_value;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext()
    {
        // This is false for a null token even before any read. It differs from !m_done.
        return !m_done && m_value != null;
    }

    /**
     * Same as next().
     */
    protected Token fetchNext()
    {
        return next();
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
    {
        // The clone is built unread, over the same token.
        ConstantIterator clone = new ConstantIterator(cc.getContext(), m_staticContext, m_value);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Returns a new iterator over the token, or the empty iterator once the token was read.
     */
    public TokenIterator getRuntimeClone()
    {
        // Once the token has been read, the rest is empty. Otherwise the result is a new iterator
        // that has not returned its token yet.
        return m_done ? EmptyIterator.INSTANCE : new ConstantIterator(m_context, m_staticContext, m_value);
    }
}
