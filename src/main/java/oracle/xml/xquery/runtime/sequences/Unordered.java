package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:unordered($sourceSeq): the items of the argument, here in their own order.
 */
public class Unordered extends FirstOrderIterator
{
    /**
     * Creates the function over its argument.
     */
    public Unordered(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // Any order of the items is a valid result, so the argument's items are passed through one
        // by one in their own order.
        return m_subIters[0].next();
    }
}
