package oracle.xml.xquery.runtime.tuple;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.ExtendedTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * concat-tuples($t1, $offset, $t2, $count): the materialized tuple of the first $offset fields
 * of $t1 followed by the first $count fields of $t2.
 */
public class ConcatTuples extends FunctionIterator
{
    /**
     * Creates the concatenation of the tuples of the first and third arguments.
     */
    public ConcatTuples(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Copies the fields; an empty tuple argument gives the empty sequence.
     */
    protected Token execute()
        throws XQueryException
    {
        // An empty first tuple gives the empty sequence before the offset is read.
        Token first = m_subIters[0].next();
        if (first == null)
            return null;
        ExtendedTokenFactory tf = Tuples.extended(m_tokenFactory);
        // For a streamed tuple, the rest of it is read from the same argument.
        Token[] left = Tuples.fields(first, m_subIters[0], tf);
        // intValueExact throws ArithmeticException for values outside the int range.
        int offset = ((IntegerToken) m_subIters[1].next()).getIntegerValue().intValueExact();
        Token second = m_subIters[2].next();
        // An empty second tuple gives the empty sequence after the offset is read.
        if (second == null)
            return null;
        Token[] right = Tuples.fields(second, m_subIters[2], tf);
        int count = ((IntegerToken) m_subIters[3].next()).getIntegerValue().intValueExact();
        // Offset and count must not exceed the field counts, or arraycopy throws. With three left
        // fields, offset 2 and count 1 the result is left[0], left[1], right[0].
        Token[] fields = new Token[offset + count];
        System.arraycopy(left, 0, fields, 0, offset);
        System.arraycopy(right, 0, fields, offset, count);
        // The field tokens are shared with the inputs, as arraycopy copies references.
        return tf.createArrayTuple(fields);
    }
}
