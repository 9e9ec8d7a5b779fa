package oracle.xml.xquery.runtime.sequences;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:subsequence($sourceSeq, $startingLoc, $length?): the items at the positions p (from 1)
 * with round($startingLoc) <= p < round($startingLoc) + round($length), the bounds being
 * doubles; none when a bound is NaN.
 */
public class SubsequenceRounded extends Subsequence
{
    private double m_start;

    /**
     * Creates the function over the sequence, the start and, optionally, the length.
     */
    public SubsequenceRounded(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    BigInteger start()
        throws XQueryException
    {
        // The rounded start is kept as a double so that end can see NaN. The Java cast turns NaN
        // into 0 and clamps infinities to the long range.
        m_start = round(1);
        return BigInteger.valueOf((long) m_start);
    }

    BigInteger end(BigInteger start)
        throws XQueryException
    {
        // With a NaN start, the end equals the cast start 0, below the first position 1, so
        // nothing is returned.
        if (Double.isNaN(m_start))
            return start;
        if (m_subIters.length < 3)
            return null;
        // Adding in double keeps start + length from wrapping. A NaN sum, such as +INF plus -INF,
        // gives end 0 and so no items.
        double end = m_start + round(2);
        return Double.isNaN(end) ? BigInteger.ZERO : BigInteger.valueOf((long) end);
    }

    /**
     * Argument i rounded as fn:round does.
     */
    private double round(int i)
        throws XQueryException
    {
        // floor(x + 0.5) rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
        return Math.floor(((DoubleToken) m_subIters[i].next()).getDoubleValue() + 0.5);
    }
}
