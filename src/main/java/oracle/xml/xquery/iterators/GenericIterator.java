package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the runtime iterators. A subclass supplies fetchNext(); this class adds a one-token
 * look-ahead for peekNext() and hasNext(), and remembers the end of the stream until the next
 * open(). The token factory is not passed to the constructor: it must be set with
 * setTokenFactory() before open().
 */
public abstract class GenericIterator
    implements TokenIterator, ClonableIterator, Drawable
{
    /** Dynamic context of the execution. */
    protected Context m_context;

    /** Static context, shared by all executions of the plan. */
    protected Context m_staticContext;

    /** Factory for the tokens this iterator creates. */
    protected TokenFactory m_tokenFactory;

    /** Location in the query, given to the errors raised here. */
    protected XQuerySourceLocation m_sourceLoc;

    private String m_name;

    /** True when m_peeked holds the token that next() returns. */
    private boolean m_hasPeeked;
    private Token m_peeked;

    /** True once fetchNext() returned null; cleared by open(). */
    private boolean m_ended;

    /**
     * Creates an iterator without contexts.
     */
    protected GenericIterator()
    {
    }

    /**
     * Creates an iterator for the given dynamic and static contexts; its token factory is the
     * static context's until one is set.
     */
    protected GenericIterator(Context context, Context staticContext)
    {
        m_context = context;
        m_staticContext = staticContext;
        // With a null static context the factory stays null until setTokenFactory() is called.
        if (staticContext != null) {
            m_tokenFactory = staticContext.getTokenFactory();
        }
    }

    /**
     * Returns the next token, or null at the end of the stream.
     */
    protected abstract Token fetchNext()
        throws XQueryException;

    /**
     * {@inheritDoc}
     */
    public abstract TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException;

    /**
     * Starts a run: a reopened iterator evaluates again.
     */
    public void open()
        throws XQueryException
    {
        // Clearing the end flag is what lets a reopened iterator call fetchNext() again.
        m_hasPeeked = false;
        m_peeked = null;
        m_ended = false;
    }

    /**
     * Ends a run and drops the look-ahead token.
     */
    public void close()
        throws XQueryException
    {
        // m_ended is not cleared here. An iterator that reached its end keeps returning null until
        // the next open().
        m_hasPeeked = false;
        m_peeked = null;
    }

    /**
     * Returns the next token, or null at the end of the stream.
     */
    public Token next()
        throws XQueryException
    {
        if (m_hasPeeked)
        {
            // The peeked token is handed out exactly once, then the look-ahead slot is emptied.
            Token t = m_peeked;
            m_hasPeeked = false;
            m_peeked = null;
            return t;
        }
        return fetch();
    }

    /**
     * Returns the next token without consuming it, or null at the end of the stream.
     */
    public Token peekNext()
        throws XQueryException
    {
        if (!m_hasPeeked)
        {
            // The peeked token may be null. m_hasPeeked then caches the end, so fetch() is not
            // repeated.
            m_peeked = fetch();
            m_hasPeeked = true;
        }
        return m_peeked;
    }

    /**
     * Tells whether another token follows, without consuming it.
     */
    public boolean hasNext()
        throws XQueryException
    {
        return peekNext() != null;
    }

    private Token fetch()
        throws XQueryException
    {
        // Once fetchNext() has returned null it is not called again before open(), so a subclass
        // need not keep returning null.
        if (m_ended)
        {
            return null;
        }
        Token t = fetchNext();
        if (t == null)
        {
            m_ended = true;
        }
        return t;
    }

    /**
     * Skips the rest of the node whose begin token was returned last. A peeked token is part of
     * that rest, so it is skipped by reading.
     */
    public void skipToNextNode()
        throws XQueryException
    {
        // A subclass's doSkip() would not see the peeked token. The default skip reads through
        // next(), which returns the peeked token first.
        if (m_hasPeeked)
        {
            defaultSkipToNextNode();
        }
        else
        {
            doSkip();
        }
    }

    /**
     * Does the work of skipToNextNode(); subclasses that can skip faster override it.
     */
    protected void doSkip()
        throws XQueryException
    {
        defaultSkipToNextNode();
    }

    /**
     * Reads up to and including the end token that closes the current node.
     */
    protected final void defaultSkipToNextNode()
        throws XQueryException
    {
        // Depth starts at 1 for the node whose begin token was already read. For child-begin,
        // child-end, node-end the depth goes 2, 1, 0, and the loop stops after the node's end
        // token. Tokens that are neither begin nor end leave the depth unchanged.
        int depth = 1;
        while (depth > 0)
        {
            Token t = next();
            if (t == null)
            {
                // The stream ended before the node closed; the skip stops there without error.
                return;
            }
            if (Token.Kind.isBegin(t))
            {
                depth++;
            }
            else if (Token.Kind.isEnd(t))
            {
                depth--;
            }
        }
    }

    /**
     * Skips the given number of whole items, or up to the end of the stream.
     */
    public void skipItems(long count)
        throws XQueryException
    {
        // A count of zero or less skips nothing. An item is a single token, or a begin token
        // together with the rest of its node.
        for (long i = 0; i < count; i++)
        {
            Token t = next();
            if (t == null)
            {
                return;
            }
            if (Token.Kind.isBegin(t))
            {
                skipToNextNode();
            }
        }
    }

    /**
     * Sets the factory for the tokens this iterator creates; called before open().
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        m_tokenFactory = tokenFactory;
    }

    /**
     * Copies the name and the source location of the given iterator, as a clone needs them.
     */
    public void setFrom(GenericIterator source)
    {
        m_name = source.m_name;
        m_sourceLoc = source.m_sourceLoc;
    }

    /**
     * Sets the name shown in plan drawings.
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Returns the name set with setName(), or else the simple class name with the identity hash,
     * so that unnamed iterators stay apart in plan drawings.
     */
    public String getName()
    {
        // The identity hash gives each unnamed instance its own label, for example
        // "FunctionIterator@1b6d3586".
        return m_name != null ? m_name
            : getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * Sets the location in the query given to errors.
     */
    public void setSourceLocation(XQuerySourceLocation sourceLoc)
    {
        m_sourceLoc = sourceLoc;
    }

    /**
     * Draws this iterator as a node named getName(); subclasses add their edges.
     */
    public void draw(Grapher g)
    {
        g.node(getName());
    }

    /**
     * Throws the given error. A prototype (error template) is first instantiated at this
     * iterator's source location; an error made from one is thrown as it is.
     */
    protected void reportUserError(XQueryException e)
        throws XQueryException
    {
        // A prototype is never thrown itself, because it is a shared static instance without a
        // location.
        throw e.isPrototype() ? e.create(m_sourceLoc) : e;
    }

    /**
     * Throws an error made from the prototype, with the message arguments, at this iterator's
     * source location.
     */
    protected void reportUserError(XQueryException template, Object... args)
        throws XQueryException
    {
        // The template is instantiated whether or not it is flagged as a prototype.
        throw template.create(m_sourceLoc, args);
    }

    /**
     * Throws an error made from the prototype with the given cause and message arguments, at
     * this iterator's source location.
     */
    protected void reportUserError(XQueryException template, Throwable cause, Object... args)
        throws XQueryException
    {
        throw template.create(m_sourceLoc, cause, args);
    }
}
