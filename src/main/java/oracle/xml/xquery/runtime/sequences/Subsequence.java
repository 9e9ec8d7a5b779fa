package oracle.xml.xquery.runtime.sequences;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The items of the first argument at the positions (from 1) from the second argument on and,
 * with a third argument, before the second plus the third. Items before are skipped, and
 * nothing is read after the last one returned.
 */
public class Subsequence extends FirstOrderIterator
{
    /**
     * The cap for counts kept in a long.
     */
    private static final BigInteger MAX = BigInteger.valueOf(Long.MAX_VALUE);

    private boolean m_started;
    /** The number of items still to return. */
    private long m_remaining;
    /** The depth within the item being returned. */
    private int m_depth;

    /**
     * Creates the operator over the sequence, the start and, optionally, the length.
     */
    public Subsequence(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Returns the position (from 1) of the first item asked for.
     */
    BigInteger start()
        throws XQueryException
    {
        return ((IntegerToken) m_subIters[1].next()).getIntegerValue();
    }

    /**
     * Returns the position after the last item returned, or null for the end of the sequence.
     */
    BigInteger end(BigInteger start)
        throws XQueryException
    {
        return m_subIters.length > 2
            ? start.add(((IntegerToken) m_subIters[2].next()).getIntegerValue()) : null;
    }

    protected void init()
    {
        // Resetting makes the next fetch read the start and the length again.
        m_started = false;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        TokenIterator in = m_subIters[0];
        if (!m_started)
        {
            m_started = true;
            BigInteger start = start();
            BigInteger end = end(start);
            // There are no positions below 1, but the end still comes from the given start.
            // Example: start -1 with length 3 gives end 2, first 1 and one item.
            BigInteger first = start.max(BigInteger.ONE);
            // Without an end, every item from the first on is returned. A negative count becomes 0
            // and a huge one becomes Long.MAX_VALUE.
            m_remaining = end == null ? Long.MAX_VALUE
                : end.subtract(first).max(BigInteger.ZERO).min(MAX).longValue();
            m_depth = 0;
            // When nothing is to be returned, the input is not read at all.
            if (m_remaining > 0)
            {
                // first - 1 items are skipped: first = 3 skips 2.
                in.skipItems(first.subtract(BigInteger.ONE).min(MAX).longValue());
            }
        }
        // An item is counted only when a new one starts, at depth 0. The tokens inside a node pass
        // through without being counted.
        if (m_depth == 0)
        {
            // After the last item, null is returned without reading the input further.
            if (m_remaining == 0)
            {
                return null;
            }
            m_remaining--;
        }
        Token t = in.next();
        if (t != null)
        {
            m_depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
        }
        return t;
    }
}
