package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.iterators.MaterializedTokenIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The empty sequence. It keeps no state, so the one instance can be bound to any number of
 * variables at once.
 */
public final class EmptyIterator extends GenericIterator implements MaterializedTokenIterator
{
    /** The only instance. */
    public static final EmptyIterator INSTANCE = new EmptyIterator();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private EmptyIterator()
    {
    }

    /** Does nothing. */
    public void open()
    {
    }

    /** Does nothing. */
    public void close()
    {
    }

    /** Returns null. */
    public Token next()
    {
        return null;
    }

    /** Returns null. */
    public Token peekNext()
    {
        return null;
    }

    /** Returns false. */
    public boolean hasNext()
    {
        return false;
    }

    /** Does nothing. */
    public void skipToNextNode()
    {
    }

    /** Does nothing. */
    public void skipItems(long count)
    {
    }

    /** Returns null. */
    protected Token fetchNext()
    {
        return null;
    }

    /** Returns this instance. */
    public TokenIterator clone(CloningContext cc)
    {
        // There is no state to copy, so clones share this instance.
        return this;
    }

    /** Returns this instance. */
    public TokenIterator getRuntimeClone()
    {
        // A runtime clone is this same instance, for the same reason.
        return this;
    }
}
