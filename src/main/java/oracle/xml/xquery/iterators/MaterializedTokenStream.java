package oracle.xml.xquery.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A token stream copied into memory, which any number of iterators can read independently. The
 * stream can be filled again with init(); its iterators then read the new contents.
 */
public class MaterializedTokenStream
{
    private TokenBuffer m_buffer = new TokenBuffer();

    private MaterializedTokenStream()
    {
    }

    /**
     * Returns a new, empty stream.
     */
    public static MaterializedTokenStream create()
    {
        return new MaterializedTokenStream();
    }

    /**
     * Fills the stream with the rest of an opened input, which is neither opened nor closed here.
     * The buffer materializes each token, so it stays valid after the input moves on.
     *
     * @return this stream
     */
    public MaterializedTokenStream init(TokenIterator in)
        throws XQueryException
    {
        // The new buffer is filled first and swapped in afterwards. If addAll throws, the old
        // contents stay.
        TokenBuffer buffer = new TokenBuffer();
        buffer.addAll(in);
        // Existing iterators read m_buffer on every call, so after this swap they read the new
        // contents from their current positions.
        m_buffer = buffer;
        return this;
    }

    /**
     * Same as init(in). The flags ask for a token tape or a compact form; tokens are always held
     * in a TokenBuffer here, so they do not change the result.
     *
     * @return this stream
     */
    public MaterializedTokenStream init(TokenIterator in, boolean tokenTape, boolean compact)
        throws XQueryException
    {
        // tokenTape and compact are ignored.
        return init(in);
    }

    /**
     * Makes the stream read the tokens of the given buffer, without copying them.
     *
     * @return this stream
     */
    public MaterializedTokenStream init(TokenBuffer buffer)
    {
        // The buffer is shared, not copied, so later changes to it show through every iterator.
        m_buffer = buffer;
        return this;
    }

    /**
     * Returns a new iterator over the whole stream.
     */
    public Iterator createIterator()
    {
        return new Iterator(0);
    }

    /**
     * Returns an iterator over the single item that starts at the position of the given iterator
     * of this stream. The given iterator does not move.
     */
    public TokenIterator createItemIterator(TokenIterator positioned)
        throws XQueryException
    {
        // positioned must be an Iterator of this class, or the cast throws. Only its position is
        // read, so it does not move.
        return new ItemIterator(new Iterator(((Iterator) positioned).m_pos));
    }

    /**
     * Iterator over the stream, starting at a fixed position: open() and reset() go back to it.
     */
    public final class Iterator implements MaterializedTokenIterator
    {
        private final int m_start;
        /**
         * Index of the next token to return. It equals the buffer size at the end of the stream.
         */
        private int m_pos;

        Iterator(int start)
        {
            m_start = start;
            m_pos = start;
        }

        /**
         * Goes back to the start position.
         */
        public void reset()
        {
            m_pos = m_start;
        }

        /**
         * Goes back to the start position.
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
            // At the end this returns null each time, and the position does not move.
            return m_pos < m_buffer.size() ? m_buffer.get(m_pos++) : null;
        }

        /**
         * {@inheritDoc}
         */
        public Token peekNext()
        {
            return m_pos < m_buffer.size() ? m_buffer.get(m_pos) : null;
        }

        /**
         * {@inheritDoc}
         */
        public boolean hasNext()
        {
            return m_pos < m_buffer.size();
        }

        /**
         * {@inheritDoc}
         */
        public void skipToNextNode()
        {
            // m_pos++ also runs after the token that brings depth to 0. The position therefore
            // ends just past the node's end token. An unbalanced buffer stops the skip at its end.
            for (int depth = 1; depth > 0 && m_pos < m_buffer.size(); m_pos++)
            {
                Token t = m_buffer.get(m_pos);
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
         * {@inheritDoc}
         */
        public void skipItems(long count)
        {
            for (long i = 0; i < count && m_pos < m_buffer.size(); i++)
            {
                // m_pos++ consumes the item's first token. If that token is a begin, the rest of
                // its node is skipped as well.
                if (Token.Kind.isBegin(m_buffer.get(m_pos++)))
                {
                    skipToNextNode();
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        public TokenIterator getRuntimeClone()
        {
            // The clone is independent of this iterator. Its start, and so its open() and reset(),
            // is this iterator's current position, not this iterator's own start.
            return new Iterator(m_pos);
        }

        /**
         * {@inheritDoc}
         */
        public String getName()
        {
            return "MaterializedTokenStream.Iterator";
        }
    }
}
