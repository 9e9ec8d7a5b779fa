package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * An item iterator over a materialized input, which can be read more than once. The first open()
 * after bind() reads the input itself, so the input moves past the item; every later open()
 * replays the item from a copy taken at bind().
 */
public class MaterializedItemIterator extends ItemIterator
{
    /** Copy of the input standing at the first token of the item. */
    private MaterializedTokenIterator m_start;

    /** Replay of the item, or null while the input itself is read. */
    private ItemIterator m_replay;

    private boolean m_opened;

    /**
     * Creates an iterator that must be bound before use.
     */
    public MaterializedItemIterator()
    {
    }

    /**
     * Attaches this iterator to the item at the current position of the input, which must be a
     * MaterializedTokenIterator.
     */
    public void bind(TokenIterator input)
    {
        super.bind(input);
        // The runtime clone is taken before anything is read, so it stands at the item's first
        // token. An input that is not a MaterializedTokenIterator fails here with
        // ClassCastException.
        m_start = (MaterializedTokenIterator) ((MaterializedTokenIterator) input).getRuntimeClone();
        // Rebinding clears any replay, so the next open reads the newly bound input.
        m_replay = null;
        m_opened = false;
    }

    /**
     * Starts reading the item: from the input the first time, from its beginning again later.
     */
    public void open()
        throws XQueryException
    {
        if (m_opened)
        {
            // Each later open replays from a fresh clone, which leaves m_start at the item's first
            // token for the open after.
            m_replay = new ItemIterator(m_start.getRuntimeClone());
        }
        m_opened = true;
    }

    /**
     * {@inheritDoc}
     */
    public Token next()
        throws XQueryException
    {
        // While m_replay is null, the first run reads the bound input through ItemIterator.
        return m_replay != null ? m_replay.next() : super.next();
    }

    /**
     * {@inheritDoc}
     */
    public Token peekNext()
        throws XQueryException
    {
        return m_replay != null ? m_replay.peekNext() : super.peekNext();
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNext()
        throws XQueryException
    {
        return m_replay != null ? m_replay.hasNext() : super.hasNext();
    }

    /**
     * {@inheritDoc}
     */
    public void skipToNextNode()
        throws XQueryException
    {
        if (m_replay != null)
        {
            m_replay.skipToNextNode();
        }
        else
        {
            super.skipToNextNode();
        }
    }

    /**
     * Moves the input past the rest of the item; a replay is dropped.
     */
    public void exhaust()
        throws XQueryException
    {
        // Dropping the replay makes super.exhaust() act on the bound input itself.
        m_replay = null;
        super.exhaust();
    }
}
