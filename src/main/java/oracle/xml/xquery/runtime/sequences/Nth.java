package oracle.xml.xquery.runtime.sequences;

import java.math.BigInteger;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The item of the first argument at the position (from 1) given by the second, or the empty
 * sequence if there is none.
 */
public class Nth extends Subsequence
{
    /**
     * Creates the operator over the sequence and the position.
     */
    public Nth(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    BigInteger end(BigInteger start)
    {
        // The end is the start plus one, so at most one item is returned. Example: 3 returns item
        // 3, while 0 returns nothing, since the first position is 1.
        return start.add(BigInteger.ONE);
    }
}
