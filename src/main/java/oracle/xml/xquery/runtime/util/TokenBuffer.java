package oracle.xml.xquery.runtime.util;

import java.util.ArrayList;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * A growable in-memory list of tokens. Tokens are materialized as they are added, so they stay
 * valid after the stream they came from moves on.
 */
public class TokenBuffer
{
    private final ArrayList<Token> m_tokens = new ArrayList<Token>();

    /** Appends a materialized copy of t. */
    public void add(Token t) {
        // Materializing keeps the token valid after its source iterator moves on.
        m_tokens.add(t.materialize());
    }

    /** Appends the tokens of another buffer. */
    public void addAll(TokenBuffer buffer) {
        // The other buffer's tokens are already materialized, so they are shared rather than
        // copied again.
        m_tokens.addAll(buffer.m_tokens);
    }

    /** Appends the remaining tokens of an open iterator, up to its end; it is not closed. */
    public void addAll(TokenIterator it) throws XQueryException {
        for (Token t = it.next(); t != null; t = it.next())
            add(t);
    }

    public void clear() {
        m_tokens.clear();
    }

    public int size() {
        return m_tokens.size();
    }

    public Token get(int index) {
        return m_tokens.get(index);
    }

    /** Index of the first token held. Tokens are never dropped from the front, so it is 0. */
    public int getBeginIndex() {
        return 0;
    }

    /** A new iterator over the tokens of this buffer; it is not open yet. */
    public Iterator iterator() {
        return new Iterator();
    }

    /**
     * Reads the buffer from its start, at each open. Tokens added meanwhile are read too.
     */
    public class Iterator implements TokenIterator
    {
        private int m_pos;

        @Override
        public void open() {
            m_pos = 0;
        }

        @Override
        public Token next() {
            // The live size is read on every call, so tokens appended after open() are returned
            // too.
            return m_pos < m_tokens.size() ? m_tokens.get(m_pos++) : null;
        }

        @Override
        public Token peekNext() {
            return m_pos < m_tokens.size() ? m_tokens.get(m_pos) : null;
        }

        @Override
        public boolean hasNext() {
            return m_pos < m_tokens.size();
        }

        @Override
        public void skipToNextNode() {
            // depth starts at 1 because the begin token has already been read. The loop stops
            // after the matching end token or at the end of the buffer.
            for (int depth = 1; depth > 0 && m_pos < m_tokens.size(); ) {
                Token t = m_tokens.get(m_pos++);
                if (Token.Kind.isBegin(t))
                    depth++;
                else if (Token.Kind.isEnd(t))
                    depth--;
            }
        }

        @Override
        public void skipItems(long count) {
            for (long i = 0; i < count && m_pos < m_tokens.size(); i++) {
                // A begin token starts a node, and the whole node counts as one item. Any other
                // token counts as one item on its own.
                if (Token.Kind.isBegin(m_tokens.get(m_pos++)))
                    skipToNextNode();
            }
        }

        /** Nothing to release: the tokens belong to the buffer. */
        @Override
        public void close() {
        }

        @Override
        public String getName() {
            return "TokenBuffer.Iterator";
        }
    }
}
