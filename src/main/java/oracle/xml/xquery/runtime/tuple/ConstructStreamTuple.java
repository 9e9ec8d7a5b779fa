package oracle.xml.xquery.runtime.tuple;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * construct-stream-tuple($a, $b, ...): a streamed tuple with one field per argument (see
 * Tuples). Each argument is read once, as the tuple is read.
 */
public class ConstructStreamTuple extends FirstOrderIterator
{
    /** The argument being read, or -1 before BEGIN_TUPLE. */
    private int m_field;

    /** True once END_TUPLE was returned. */
    private boolean m_done;

    /**
     * Creates the tuple of the arguments.
     */
    public ConstructStreamTuple(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Starts again before BEGIN_TUPLE.
     */
    protected void init()
    {
        // -1 makes the next fetch return BEGIN_TUPLE first.
        m_field = -1;
        m_done = false;
    }

    /**
     * Returns BEGIN_TUPLE, the tokens of each argument with FIELD_SEPARATOR between them, and
     * END_TUPLE.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (m_done)
            return null;
        if (m_field < 0)
        {
            m_field = 0;
            return Tuples.extended(m_tokenFactory).createBeginTuple();
        }
        // The argument's tokens pass through unchanged, nested tuple markers included.
        Token t = m_subIters[m_field].next();
        if (t != null)
            return t;
        // Separators go only between arguments. Arguments (1, 2) and () give BEGIN_TUPLE, 1, 2,
        // FIELD_SEPARATOR, END_TUPLE.
        if (++m_field < m_subIters.length)
            return Tuples.extended(m_tokenFactory).createFieldSeparator();
        // After END_TUPLE every call returns null until init runs.
        m_done = true;
        return Tuples.extended(m_tokenFactory).createEndTuple();
    }
}
