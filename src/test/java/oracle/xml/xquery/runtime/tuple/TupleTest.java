/*
 * Builds tuples with ConstructTuple (materialized) and ConstructStreamTuple (streamed) from
 * sequences of integer constants, and reads fields back with GetFieldValue, whose second input is
 * a zero-based field index. Subtuple, ConcatTuples and a UnionAll of tuples are read the same way,
 * checking that a field taken from several tuples concatenates their values in order.
 */
package oracle.xml.xquery.runtime.tuple;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ComplexConstantIterator;
import oracle.xml.xquery.runtime.sequences.UnionAll;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * Building tuples in both forms and taking them apart.
 */
public class TupleTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static TokenIterator ints(long... values)
    {
        TokenBuffer b = new TokenBuffer();
        for (long v : values)
            b.add(TF.createInteger(v));
        // Contexts are null here; the buffered integers are replayed as a constant sequence.
        return new ComplexConstantIterator(null, null, b);
    }

    /**
     * Sets the token factory and returns the same iterator, so construction and setup fit in one
     * expression.
     */
    private static <T extends GenericIterator> T tf(T it)
    {
        it.setTokenFactory(TF);
        return it;
    }

    private static List<String> read(TokenIterator it) throws Exception
    {
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next())
            out.add(((AtomicToken) t).serialize());
        it.close();
        return out;
    }

    /**
     * The index is fed as an integer constant, so field(t, 1) reads the second field.
     */
    private static TokenIterator field(TokenIterator tuples, long index)
    {
        return tf(new GetFieldValue(null, null, new TokenIterator[] { tuples, ints(index) }));
    }

    @Test
    public void fieldsOfMaterializedAndStreamedTuples() throws Exception
    {
        // (1, (2, 3), ()) materialized, and ((4, 5), tuple(6)) streamed with a nested tuple
        TokenIterator materialized = tf(new ConstructTuple(null, null,
            new TokenIterator[] { ints(1), ints(2, 3), ints() }));
        TokenIterator streamed = tf(new ConstructStreamTuple(null, null, new TokenIterator[] {
            ints(4, 5),
            tf(new ConstructStreamTuple(null, null, new TokenIterator[] { ints(6) })) }));
        assertEquals(Arrays.asList("2", "3"), read(field(materialized, 1)));
        // An empty field yields no tokens.
        assertEquals(Arrays.asList(), read(field(materialized, 2)));
        // Field 1 of the streamed tuple is itself a tuple, whose field 0 is 6.
        assertEquals(Arrays.asList("6"), read(field(field(streamed, 1), 0)));

        // the same field of several tuples, as of a partition variable
        TokenIterator both = tf(new UnionAll(null, null, new TokenIterator[] {
            materialized, tf(new Subtuple(null, null,
                new TokenIterator[] { streamed, ints(0), ints(1) })) }));
        // Field 0 of each tuple in turn: 1 from the materialized tuple and 4, 5 from the subtuple
        // of the streamed one.
        assertEquals(Arrays.asList("1", "4", "5"), read(field(both, 0)));

        // fields 0-1 of the first, then field 0 of the second: (1, (2, 3), (4, 5))
        TokenIterator concat = tf(new ConcatTuples(null, null, new TokenIterator[] {
            materialized, ints(2), streamed, ints(1) }));
        // Each tuple is followed by how many of its leading fields are taken, so field 2 of the
        // result is field 0 of the streamed tuple.
        assertEquals(Arrays.asList("2", "3"), read(field(concat, 1)));
        assertEquals(Arrays.asList("4", "5"), read(field(concat, 2)));
    }
}
