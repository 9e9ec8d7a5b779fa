/*
 * Reads the argument whole, grouped into items, and returns its tokens unchanged, or raises
 * FORG0004 when it has none.
 */
package oracle.xml.xquery.runtime.sequences;

import java.util.List;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:one-or-more($arg): the argument if it has an item, else FORG0004.
 */
public class OneOrMore extends ItemList
{
    /**
     * Creates the function over its arguments.
     */
    public OneOrMore(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void compute(List<Token> out)
        throws XQueryException
    {
        // Grouping by nesting depth counts a node with its descendants as one item, so any node or
        // value makes the list non-empty.
        List<List<Token>> items = items(m_subIters[0]);
        if (items.isEmpty())
            reportUserError(XQueryDynamicException.FN_ONE_OR_MORE_BAD_ARG);
        flatten(items, out);
    }
}
