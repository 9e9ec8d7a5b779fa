package oracle.xml.xquery.runtime.aggregates;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:count: the number of items of the argument. Nodes are skipped, not read.
 */
public class Count extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public Count(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        TokenIterator in = m_subIters[0];
        long n = 0;
        for (Token t = in.next(); t != null; t = in.next())
        {
            // A node starts with a begin token; skipping its content makes it count as a single
            // item.
            if (Token.Kind.isBegin(t))
            {
                in.skipToNextNode();
            }
            n++;
        }
        // No item gives 0, not the empty sequence.
        return m_tokenFactory.createInteger(n);
    }
}
