/*
 * Implements fn:exactly-one on ItemList: compute groups the argument's tokens by item, reports
 * FORG0005 with the item count unless there is exactly one, and writes the item's tokens to the
 * output list.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:exactly-one($arg): the argument if it has exactly one item, else FORG0005.
 */
public class ExactlyOne extends ItemList
{
    /**
     * Creates the function over its arguments.
     */
    public ExactlyOne(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void compute(List<Token> out)
        throws XQueryException
    {
        List<List<Token>> items = items(m_subIters[0]);
        // Both an empty argument and a longer one report the error; for the argument (1, 2) the
        // count passed is 2.
        if (items.size() != 1)
            reportUserError(XQueryDynamicException.FN_EXACTLY_ONE_BAD_ARG, items.size());
        flatten(items, out);
    }
}
