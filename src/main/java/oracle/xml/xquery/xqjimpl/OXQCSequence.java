package oracle.xml.xquery.xqjimpl;

import java.io.IOException;
import java.util.Properties;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQItem;
import javax.xml.xquery.XQSequence;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A sequence read forward from a token stream. The cursor starts before the first item;
 * {@link #next} moves it item by item. The current item is not taken from the stream until the
 * cursor moves on, so serializing the sequence starts with it.
 */
class OXQCSequence implements XQSequence
{
    /** The resources to release when the sequence is closed. */
    protected final ResourceCloser closer = new ResourceCloser();

    private final TokenIterator m_tokens;
    private final Context m_context;
    private final boolean m_rsCxtNeeds;
    /**
     * One skipper, reused by every call of next.
     */
    private final ItemIterator m_skipper = new ItemIterator();
    /**
     * The stream is opened lazily, once, by the first next, serialization or rest. close only
     * closes it if this was set.
     */
    private boolean m_opened;
    private boolean m_closed;
    /** The item under the cursor, or null. */
    private XQItem m_current;

    /**
     * @param tokens the items, not yet opened
     * @param context the static context of the query that made the items
     * @param rsCxtNeeds whether the items need the resources of the result until the sequence
     *        is closed; if not, they are released as soon as the last item has been passed
     */
    OXQCSequence(TokenIterator tokens, Context context, boolean rsCxtNeeds)
    {
        m_tokens = tokens;
        m_context = context;
        m_rsCxtNeeds = rsCxtNeeds;
    }

    /**
     * Called once after the sequence is made, before it is handed out; does nothing here.
     */
    protected void postInit() throws XQueryException
    {
    }

    /**
     * Makes the item whose atomic value, or first node token, is the given token.
     */
    protected XQItem createItem(Token item)
    {
        return new OXQCItem(item, this, m_context);
    }

    /** @return the static context of the query that made the items */
    Context getStaticContextXDBC()
    {
        return m_context;
    }

    /**
     * @throws XQException if the sequence is closed
     */
    void doOpenCheck() throws XQException
    {
        if (m_closed) {
            throw OXQCUtils.createXQException("XQJ-0620");
        }
    }

    private void open() throws XQueryException
    {
        if (!m_opened) {
            m_opened = true;
            m_tokens.open();
        }
    }

    /**
     * Moves the cursor to the next item.
     * @return false if there is none
     * @throws XQException if the sequence is closed or the query fails
     */
    public boolean next() throws XQException
    {
        doOpenCheck();
        open();
        // The current item was only peeked, so its tokens are still in the stream. They must be
        // skipped before the next item can be seen. On the first call there is none to skip.
        if (m_current != null) {
            m_skipper.skipItem(m_tokens);
        }
        // Peeking leaves the token in the stream. This is what lets serialization start with the
        // current item.
        Token t = m_tokens.peekNext();
        if (t == null) {
            m_current = null;
            // Past the last item the resources go at once unless the items need them until close.
            if (!m_rsCxtNeeds) {
                closer.close();
            }
            return false;
        }
        // Overriding createItem changes the kind of item made here.
        m_current = createItem(t);
        return true;
    }

    /**
     * @return the lexical form of the current item, which must be atomic
     * @throws XQException if the sequence is closed, not on an item, or the item is a node
     */
    public String getAtomicValue() throws XQException
    {
        doOpenCheck();
        if (m_current == null) {
            throw OXQCUtils.createXQException("XQJ-0621");
        }
        return m_current.getAtomicValue();
    }

    /**
     * Serializes the sequence from the current item on (from the first item if the cursor has
     * not moved yet); the cursor is then after the last item.
     * @param props XQJ serialization properties, over those declared by the query; may be null
     * @throws XQException if the sequence is closed, a property is wrong or the query fails
     */
    public String getSequenceAsString(Properties props) throws XQException
    {
        doOpenCheck();
        open();
        // The query's declared parameters are copied, then the given properties are applied over
        // them, so the properties win.
        OXQCSerializationParameters params =
            new OXQCSerializationParameters(m_context.getSerializationParameters());
        params.initProperties(props);
        // The serializer consumes the rest of the stream, the current item included. Clearing the
        // item keeps a later next from skipping tokens that are already gone.
        m_current = null;
        try {
            return new Serializer(params).serialize(new Rest());
        } catch (IOException e) {
            throw OXQCUtils.createXQException("XQJ-0624", e);
        }
    }

    /**
     * The tokens of the sequence from the current item on (from the first item if the cursor has
     * not moved yet), opened; the cursor is then after the last item.
     */
    TokenIterator rest() throws XQException
    {
        doOpenCheck();
        open();
        // For the same reason as in getSequenceAsString: the caller now owns what is left of the
        // stream.
        m_current = null;
        return new Rest();
    }

    /**
     * Closes the sequence and releases its resources; closing it again does nothing.
     * @throws XQException if the token stream fails to close
     */
    public void close() throws XQException
    {
        if (m_closed) {
            return;
        }
        // Set before anything can fail. A failing closeSequence or stream close still leaves the
        // sequence closed, and a second close returns at once.
        m_closed = true;
        m_current = null;
        try {
            closeSequence();
            // A stream that was never opened is not closed.
            if (m_opened) {
                m_tokens.close();
            }
        } finally {
            // Resources are released even if the stream throws on close.
            closer.close();
        }
    }

    /**
     * Called by {@link #close} when the sequence is closed; does nothing here.
     */
    public void closeSequence()
    {
    }

    /** @return whether the sequence is closed */
    public boolean isClosed()
    {
        return m_closed;
    }

    /**
     * The rest of the stream, for the serializer: it neither reopens nor closes the stream.
     */
    private final class Rest implements TokenIterator
    {
        /**
         * Open and close do nothing. The serializer's own open and close must not reopen the
         * stream or end it before the sequence is closed.
         */
        public void open()
        {
        }

        public Token next() throws XQueryException
        {
            return m_tokens.next();
        }

        public Token peekNext() throws XQueryException
        {
            return m_tokens.peekNext();
        }

        public boolean hasNext() throws XQueryException
        {
            return m_tokens.hasNext();
        }

        public void skipToNextNode() throws XQueryException
        {
            m_tokens.skipToNextNode();
        }

        public void skipItems(long count) throws XQueryException
        {
            m_tokens.skipItems(count);
        }

        public void close()
        {
        }

        public String getName()
        {
            return "OXQCSequence.Rest";
        }
    }
}
