package oracle.xml.xquery.runtime.tuple;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * get-field-value($t, $index): the sequence in field $index (from 0) of the tuple $t. When $t
 * is several tuples, as the partition variable of a group by is, the fields of all of them are
 * returned in order.
 */
public class GetFieldValue extends FirstOrderIterator
{
    /** The field index, or -1 before it is read. */
    private int m_index;

    /** The field being returned, or null between tuples. */
    private TokenIterator m_field;

    /**
     * Creates the access to a field of the tuples of the first argument.
     */
    public GetFieldValue(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Starts again before the first tuple.
     */
    protected void init()
    {
        m_index = -1;
        m_field = null;
    }

    /**
     * Closes the field being read.
     */
    protected void deinit()
        throws XQueryException
    {
        // This releases a field left unfinished when reading stops early.
        if (m_field != null)
            m_field.close();
        m_field = null;
    }

    /**
     * Returns the next token of the field of the current tuple, going on to the next tuple at
     * the end of the field.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        // The loop skips tuples whose field is empty.
        while (true)
        {
            if (m_field != null)
            {
                Token t = m_field.next();
                if (t != null)
                    return t;
                // Each field is closed as soon as it is exhausted, before the next tuple is read.
                m_field.close();
                m_field = null;
            }
            Token tuple = m_subIters[0].next();
            if (tuple == null)
                return null;
            // The index is read once, at the first tuple, and used for every later tuple; with no
            // tuples it is never read.
            if (m_index < 0)
                m_index = ((IntegerToken) m_subIters[1].next()).getIntegerValue().intValueExact();
            // fields consumes the rest of a streamed tuple, which leaves the input at the next
            // tuple. An index outside the fields throws ArrayIndexOutOfBoundsException.
            m_field = Tuples.stream(Tuples.fields(tuple, m_subIters[0],
                                                  Tuples.extended(m_tokenFactory))[m_index]);
            // stream returns an unopened iterator.
            m_field.open();
        }
    }
}
