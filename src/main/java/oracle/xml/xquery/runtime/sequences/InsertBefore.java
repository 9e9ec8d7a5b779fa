package oracle.xml.xquery.runtime.sequences;

import java.util.List;
import java.math.BigInteger;

import oracle.xml.xquery.tokens.IntegerToken;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:insert-before($target, $position, $inserts): the items of $target with those of $inserts
 * inserted before the item at $position (from 1); at the start for a position below 1, at the end
 * for one past the last item.
 */
public class InsertBefore extends ItemList
{
    /**
     * Creates the function over its arguments.
     */
    public InsertBefore(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void compute(List<Token> out)
        throws XQueryException
    {
        List<List<Token>> items = items(m_subIters[0]);
        BigInteger p = ((IntegerToken) m_subIters[1].next()).getIntegerValue();
        // The position is clamped to 1..size+1 and made 0-based. With 3 items, p = -5 gives 0, p =
        // 2 gives 1 and p = 10 gives 3. Clamping in BigInteger keeps a huge position from
        // overflowing intValue.
        int at = p.max(BigInteger.ONE).min(BigInteger.valueOf(items.size() + 1)).intValue() - 1;
        // Whole items are inserted, so each node keeps its begin and end together.
        items.addAll(at, items(m_subIters[2]));
        flatten(items, out);
    }
}
