package oracle.xml.xquery.xdbc.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;

/**
 * A view of one item of another iterator: the tokens from the input's current position to the end
 * of that item. An item is a single token, or a begin token up to its matching end token.
 * open() and close() leave the input alone; the input must already be open.
 */
public class ItemIterator implements TokenIterator
{
    /**
     * The iterator that holds the item; it is read directly and is never opened or closed here.
     */
    private TokenIterator m_input;

    /** Number of begin tokens read whose end token is still to come. */
    private int m_depth;

    /** True once the whole item has been read. */
    private boolean m_exhausted;

    /**
     * Creates an iterator that must be bound before use.
     */
    public ItemIterator()
    {
    }

    /**
     * Creates an iterator over the item at the current position of the input.
     */
    public ItemIterator(TokenIterator input)
    {
        bind(input);
    }

    /**
     * Attaches this iterator to the item at the current position of the input. Nothing is read.
     */
    public void bind(TokenIterator input)
    {
        m_input = input;
        m_depth = 0;
        m_exhausted = false;
    }

    /**
     * Does nothing: reading starts or goes on where it stands.
     */
    public void open()
        throws XQueryException
    {
    }

    /**
     * Does nothing: the input stays open and keeps its position.
     */
    public void close()
        throws XQueryException
    {
    }

    /**
     * Returns the next token of the item, or null after its last token.
     */
    public Token next()
        throws XQueryException
    {
        if (m_exhausted)
        {
            return null;
        }
        Token t = m_input.next();
        // The input ended before the item did, so the item ends here too.
        if (t == null)
        {
            m_exhausted = true;
            return null;
        }
        // An end token is counted even at depth 0. That makes the depth negative, and the item
        // ends on that token.
        if (Token.Kind.isBegin(t))
        {
            m_depth++;
        }
        else if (Token.Kind.isEnd(t))
        {
            m_depth--;
        }
        // A token read at depth 0 that is not a begin token is a whole item. An end token that
        // brings the depth back to 0 closes the item. For example, begin, text and end give depths
        // 1, 1 and 0.
        if (m_depth <= 0)
        {
            m_exhausted = true;
        }
        return t;
    }

    /**
     * Returns the next token of the item without consuming it, or null.
     */
    public Token peekNext()
        throws XQueryException
    {
        return m_exhausted ? null : m_input.peekNext();
    }

    /**
     * Tells whether the item has another token.
     */
    public boolean hasNext()
        throws XQueryException
    {
        return !m_exhausted && m_input.hasNext();
    }

    /**
     * Skips the rest of the innermost node begun and not yet ended.
     */
    public void skipToNextNode()
        throws XQueryException
    {
        if (m_exhausted || m_depth == 0)
        {
            return;
        }
        m_input.skipToNextNode();
        // The input consumes the rest of its innermost node, including that node's end token, so
        // one level is left.
        if (--m_depth == 0)
        {
            m_exhausted = true;
        }
    }

    /**
     * Skips the given number of whole items within this item.
     */
    public void skipItems(long count)
        throws XQueryException
    {
        for (long i = 0; i < count; i++)
        {
            Token t = next();
            if (t == null)
            {
                return;
            }
            if (Token.Kind.isBegin(t))
            {
                // next() has already raised the depth for this begin token. Skipping its node
                // makes the begin token and its content count as one item.
                skipToNextNode();
            }
        }
    }

    /**
     * Tells whether the whole item has been read.
     */
    public boolean isExhausted()
    {
        return m_exhausted;
    }

    /**
     * Consumes the rest of the item, so the input stands at the start of the next one.
     */
    public void exhaust()
        throws XQueryException
    {
        // At depth 0 nothing of the item has been read yet. Reading its first token either ends
        // the item (a token that is not a begin token) or enters it at depth 1. The loop then
        // leaves the item one node at a time.
        if (m_depth == 0)
        {
            next();
        }
        while (!m_exhausted)
        {
            skipToNextNode();
        }
    }

    /**
     * Consumes exactly one item of the input.
     */
    public void skipItem(TokenIterator input)
        throws XQueryException
    {
        bind(input);
        exhaust();
    }

    /**
     * {@inheritDoc}
     */
    public String getName()
    {
        return "ItemIterator";
    }
}
