package oracle.xml.xquery.tokens.common;

import java.util.Arrays;

import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.Token;

/**
 * Tuple whose fields are held in a token array; equal when the kind and all fields match.
 */
public final class BEA_ArrayTupleToken extends BEA_Token implements ArrayTupleToken {

    /**
     * The array is kept as given.
     */
    public static ArrayTupleToken create(Token[] tokens) {
        return new BEA_ArrayTupleToken(tokens);
    }

    @Override
    public final short getKind() {
        // equals treats any token whose kind is 1 as an ArrayTupleToken when it casts.
        return 1;
    }

    @Override
    public int getArity() {
        return m_tokens.length;
    }

    @Override
    public Token getItem(int i) {
        return m_tokens[i];
    }

    @Override
    public Token[] getTokens() {
        // The live array is returned, so writes through it change this tuple.
        return m_tokens;
    }

    /**
     * Materializes each non-null field in place and returns this token.
     */
    @Override
    public Token materialize() {
        // Writes into the shared array, so every holder of it sees the materialized fields; null
        // fields stay null.
        for (int i = 0; i < m_tokens.length; i++)
            if (m_tokens[i] != null)
                m_tokens[i] = m_tokens[i].materialize();
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            // Fields are compared with their own equals, position by position; null matches only
            // null.
            return Arrays.equals(m_tokens, ((ArrayTupleToken) obj).getTokens());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: an empty tuple gives 31 * 1 + 1 = 32.
        return 31 * getKind() + Arrays.hashCode(m_tokens);
    }

    @Override
    public String toString() {
        return "[ArrayTuple " + Arrays.toString(m_tokens) + "]";
    }

    private BEA_ArrayTupleToken(Token[] tokens) {
        m_tokens = tokens;
    }

    private final Token[] m_tokens;
}
