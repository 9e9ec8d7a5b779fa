package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Tuple whose contents are buffered when the token is created and read back through a fresh
 * iterator each time. A buffer tuple equals only itself.
 */
public final class BEA_BufferTupleToken extends BEA_Token implements BufferTupleToken {

    /**
     * Drains ts, which must be open, into a buffer; ts is not closed.
     */
    public static BufferTupleToken create(TokenIterator ts) throws XQueryException {
        TokenBuffer buffer = new TokenBuffer();
        // Reads ts to its end here, so the tuple does not depend on ts once created; closing ts is
        // left to the caller.
        buffer.addAll(ts);
        return new BEA_BufferTupleToken(buffer);
    }

    @Override
    public final short getKind() {
        return 3;
    }

    @Override
    public TokenIterator getStream() {
        // Each call starts again at the first buffered token, so the tuple can be read any number
        // of times.
        return m_buffer.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        // Two buffer tuples holding the same tokens still differ; hashCode below uses the identity
        // hash to match.
        return obj == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    private BEA_BufferTupleToken(TokenBuffer buffer) {
        m_buffer = buffer;
    }

    private final TokenBuffer m_buffer;
}
