package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * One reference to a variable in a query plan. A binder binds it to the value's iterator, which
 * is not yet open; every read of the reference is passed on to that iterator.
 */
public class RTVariable extends GenericIterator
{
    /**
     * Null until bind() and again after unbind(). bind() must come before open() and any read.
     */
    private TokenIterator m_value;
    private boolean m_open;

    /**
     * Creates an unbound variable reference.
     */
    public RTVariable(Context ctx, Context staticContext)
    {
        super(ctx, staticContext);
    }

    /**
     * Creates a new unbound reference of the same class; clone() uses it.
     */
    public RTVariable cloneImpl(Context ctx)
    {
        // Subclasses override this so that clones keep their class. The binding is never copied.
        return new RTVariable(ctx, m_staticContext);
    }

    /**
     * Returns a copy made by cloneImpl(); the binding is not copied.
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        RTVariable clone = cloneImpl(cc.getContext());
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Binds the reference to the value's iterator.
     */
    public void bind(TokenIterator value)
        throws XQueryException
    {
        // The value is not opened here; open() of this reference opens it.
        m_value = value;
    }

    /**
     * Removes the binding.
     */
    public void unbind()
    {
        // Unbinding leaves m_open unchanged.
        m_value = null;
    }

    /**
     * Tells whether the reference is open, that is, opened and not closed since.
     */
    public boolean isOpen()
    {
        return m_open;
    }

    /**
     * Opens the bound iterator.
     */
    public void open()
        throws XQueryException
    {
        m_value.open();
        m_open = true;
    }

    /**
     * Closes the bound iterator.
     */
    public void close()
        throws XQueryException
    {
        // The flag is cleared before the value is closed, so isOpen() reads false even if closing
        // throws.
        m_open = false;
        m_value.close();
    }

    /**
     * {@inheritDoc}
     */
    public Token next()
        throws XQueryException
    {
        // Reads, peeks and skips all go straight to the bound iterator, so each of them sees and
        // moves the same position.
        return m_value.next();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext()
        throws XQueryException
    {
        return m_value.hasNext();
    }

    /**
     * {@inheritDoc}
     */
    public Token peekNext()
        throws XQueryException
    {
        return m_value.peekNext();
    }

    /**
     * {@inheritDoc}
     */
    public void skipToNextNode()
        throws XQueryException
    {
        m_value.skipToNextNode();
    }

    /**
     * {@inheritDoc}
     */
    public void skipItems(long count)
        throws XQueryException
    {
        m_value.skipItems(count);
    }

    /**
     * Reads the bound iterator; next() does so directly.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        return m_value.next();
    }
}
