package oracle.xml.xquery.runtime.sequences;

import java.util.List;
import java.util.Collections;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:reverse($arg): the items of the argument in reverse order.
 */
public class Reverse extends ItemList
{
    /**
     * Creates the function over its arguments.
     */
    public Reverse(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    void compute(List<Token> out)
        throws XQueryException
    {
        List<List<Token>> items = items(m_subIters[0]);
        // Whole items are reversed, not tokens, so each node's begin stays before its end.
        Collections.reverse(items);
        flatten(items, out);
    }
}
