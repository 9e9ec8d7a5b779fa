/*
 * Returns the codepoints of the first argument whose 1-based positions lie in [start, end). Both
 * bounds are rounded by floor(x + 0.5), and without a length argument the range has no upper
 * bound.
 */
package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:substring($sourceString, $startingLoc, $length?): the characters at the positions p (from 1)
 * with round($startingLoc) <= p < round($startingLoc) + round($length).
 */
public class Substring extends StringFunction
{
    /**
     * Creates the function over its arguments.
     */
    public Substring(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        int[] s = string(0).codePoints().toArray();
        // Rounds half up, so 1.5 gives 2.0 and -0.5 gives 0.0.
        double start = Math.floor(((DoubleToken) m_subIters[1].next()).getDoubleValue() + 0.5);
        double end = Double.POSITIVE_INFINITY;
        if (m_subIters.length > 2)
            end = start + Math.floor(((DoubleToken) m_subIters[2].next()).getDoubleValue() + 0.5);
        StringBuilder sb = new StringBuilder();
        for (int p = 1; p <= s.length; p++)
        {
            // The bounds are compared as doubles, so a NaN bound fails every test and gives the
            // zero-length string; start 1.6 with length 2 gives start 2 and end 4, keeping
            // positions 2 and 3.
            if (p >= start && p < end)
                sb.appendCodePoint(s[p - 1]);
        }
        return m_tokenFactory.createString(sb.toString());
    }
}
