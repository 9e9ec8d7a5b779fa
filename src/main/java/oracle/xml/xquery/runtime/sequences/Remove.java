package oracle.xml.xquery.runtime.sequences;

import java.util.List;
import java.math.BigInteger;

import oracle.xml.xquery.tokens.IntegerToken;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:remove($target, $position): the items of $target but the one at $position (from 1), if any.
 */
public class Remove extends ItemList
{
    /**
     * Creates the function over its arguments.
     */
    public Remove(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void compute(List<Token> out)
        throws XQueryException
    {
        List<List<Token>> items = items(m_subIters[0]);
        BigInteger p = ((IntegerToken) m_subIters[1].next()).getIntegerValue();
        // Only a position from 1 to size removes an item, so 0, a negative position or one past
        // the end leaves the target whole. The BigInteger test comes before intValue so a huge
        // position cannot wrap. Example: with 3 items, p = 3 removes the last and p = 4 removes
        // nothing.
        if (p.signum() > 0 && p.compareTo(BigInteger.valueOf(items.size())) <= 0)
            items.remove(p.intValue() - 1);
        flatten(items, out);
    }
}
