package oracle.xml.xquery.runtime.tuple;

import java.util.Arrays;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.ExtendedTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * subtuple($t, $start, $count): the materialized tuple of the $count fields of $t from field
 * $start (from 0).
 */
public class Subtuple extends FunctionIterator
{
    /**
     * Creates the part of the tuple of the first argument.
     */
    public Subtuple(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Copies the fields; an empty tuple argument gives the empty sequence.
     */
    protected Token execute()
        throws XQueryException
    {
        // An empty tuple argument gives the empty sequence before start and count are read.
        Token tuple = m_subIters[0].next();
        if (tuple == null)
            return null;
        ExtendedTokenFactory tf = Tuples.extended(m_tokenFactory);
        // For a streamed tuple, the rest of it is read from the same argument.
        Token[] fields = Tuples.fields(tuple, m_subIters[0], tf);
        int start = ((IntegerToken) m_subIters[1].next()).getIntegerValue().intValueExact();
        int count = ((IntegerToken) m_subIters[2].next()).getIntegerValue().intValueExact();
        // Fields a, b, c, d with start 1 and count 2 give b, c. Per Arrays.copyOfRange, a start
        // past the end or a negative count throws, and a range past the last field is padded with
        // null.
        return tf.createArrayTuple(Arrays.copyOfRange(fields, start, start + count));
    }
}
