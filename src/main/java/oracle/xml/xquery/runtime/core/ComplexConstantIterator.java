package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A constant sequence of tokens held in a buffer. Each open() reads it again from the start.
 */
public class ComplexConstantIterator extends GenericIterator implements MaterializedTokenIterator
{
    private final TokenBuffer m_value;

    /** Position open() goes back to. */
    private final int m_start;

    private int m_pos;

    /**
     * Creates the iterator over the tokens of the buffer.
     */
    public ComplexConstantIterator(Context context, Context staticContext, TokenBuffer value)
    {
        this(context, staticContext, value, 0);
    }

    private ComplexConstantIterator(Context context, Context staticContext, TokenBuffer value, int start)
    {
        super(context, staticContext);
        m_value = value;
        m_start = start;
        m_pos = start;
    }

    /**
     * Goes back to the start.
     */
    public void open()
    {
        m_pos = m_start;
    }

    /**
     * Nothing to release.
     */
    public void close()
    {
    }

    /**
     * {@inheritDoc}
     */
    public Token next()
    {
        // The buffer is only read, never changed, so clones and runtime clones share it.
        return m_pos < m_value.size() ? m_value.get(m_pos++) : null;
    }

    /**
     * {@inheritDoc}
     */
    public Token peekNext()
    {
        return m_pos < m_value.size() ? m_value.get(m_pos) : null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext()
    {
        return m_pos < m_value.size();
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
        // The clone is built over the whole buffer, starting from position 0.
        ComplexConstantIterator clone =
            new ComplexConstantIterator(cc.getContext(), m_staticContext, m_value);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Returns a new iterator over the buffer, starting at the current position.
     */
    public TokenIterator getRuntimeClone()
    {
        // open() on the new iterator goes back to this position, not to 0. With 5 tokens and 2
        // read, each open of it returns tokens 2 to 4.
        return new ComplexConstantIterator(m_context, m_staticContext, m_value, m_pos);
    }
}
