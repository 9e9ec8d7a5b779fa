package oracle.xml.xquery.runtime.tuple;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.ArrayTupleToken;
import oracle.xml.xquery.tokens.BasicExtendedTokenFactory;
import oracle.xml.xquery.tokens.BufferTupleToken;
import oracle.xml.xquery.tokens.ExtendedTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The two forms of a tuple in a token stream. A materialized tuple is one ARRAY_TUPLE token
 * whose fields are BUFFER_TUPLE tokens, each holding the sequence of its field. A streamed tuple
 * is BEGIN_TUPLE, the tokens of the first field, FIELD_SEPARATOR, the tokens of the second field
 * and so on, then END_TUPLE; a field may hold nodes and nested tuples, whose separators lie
 * deeper.
 */
final class Tuples
{
    /**
     * This class only holds static helpers.
     */
    private Tuples()
    {
    }

    /**
     * Returns the factory as an extended factory, or the basic extended factory if it is not
     * one.
     */
    static ExtendedTokenFactory extended(TokenFactory tf)
    {
        return tf instanceof ExtendedTokenFactory ? (ExtendedTokenFactory) tf
            : BasicExtendedTokenFactory.INSTANCE;
    }

    /**
     * Returns the fields, as BUFFER_TUPLE tokens, of the tuple that starts with the given token;
     * the rest of a streamed tuple is read from the iterator.
     */
    static Token[] fields(Token first, TokenIterator in, ExtendedTokenFactory tf)
        throws XQueryException
    {
        // A materialized tuple already holds its fields; nothing is read from the iterator.
        if (first.getKind() == Token.Kind.ARRAY_TUPLE)
            return ((ArrayTupleToken) first).getTokens();
        List<Token> fields = new ArrayList<Token>();
        TokenBuffer field = new TokenBuffer();
        // depth counts nested begin tokens, so separators and END_TUPLE of inner tuples stay in
        // the field.
        int depth = 0;
        // The END_TUPLE at depth 0 ends the loop; it is consumed but not stored.
        for (Token t = in.next(); depth > 0 || t.getKind() != Token.Kind.END_TUPLE; t = in.next())
        {
            // BEGIN_TUPLE, 1, FIELD_SEPARATOR, FIELD_SEPARATOR, 2, END_TUPLE gives three fields:
            // (1), () and (2).
            if (depth == 0 && t.getKind() == Token.Kind.FIELD_SEPARATOR)
            {
                fields.add(bufferTuple(field, tf));
                field = new TokenBuffer();
                continue;
            }
            // Nested begin and end tokens are kept in the field along with the count.
            if (Token.Kind.isBegin(t))
                depth++;
            else if (Token.Kind.isEnd(t))
                depth--;
            field.add(t);
        }
        // The last field is always added, so BEGIN_TUPLE, END_TUPLE gives one empty field.
        fields.add(bufferTuple(field, tf));
        return fields.toArray(new Token[fields.size()]);
    }

    private static Token bufferTuple(TokenBuffer value, ExtendedTokenFactory tf)
        throws XQueryException
    {
        TokenIterator it = value.iterator();
        // The iterator is opened before it is handed to the factory.
        it.open();
        return tf.createBufferTuple(it);
    }

    /**
     * Returns a new, unopened iterator over the sequence of a field.
     */
    static TokenIterator stream(Token field)
    {
        return ((BufferTupleToken) field).getStream();
    }
}
