package oracle.xml.xquery.xdbc.iterators;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;

/**
 * A pull stream of tokens. It is opened before reading and closed afterwards; closing and opening
 * again reads the stream anew. An item is one token that is not a begin token, or a begin token
 * with everything up to its matching end token.
 */
public interface TokenIterator
{
    /** Prepares the stream for reading, from its start. */
    void open() throws XQueryException;

    /** The next token, or null at the end (and on every later call). */
    Token next() throws XQueryException;

    /** The token next() would return, without consuming it; null at the end. */
    Token peekNext() throws XQueryException;

    /** True if next() would return a token. */
    boolean hasNext() throws XQueryException;

    /** Skips the rest of the node whose begin token next() returned last. */
    void skipToNextNode() throws XQueryException;

    /** Skips the next count items, or up to the end. */
    void skipItems(long count) throws XQueryException;

    /** Ends reading and releases what the stream holds. */
    void close() throws XQueryException;

    /** The name of the iterator, as shown in plan drawings. */
    String getName();
}
