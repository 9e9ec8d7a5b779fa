/*
 * Yields the boolean true as a token from the token factory; the arguments passed to the
 * constructor are never read, so the result never depends on input.
 */
package oracle.xml.xquery.runtime.booleans;

import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:true(): the boolean true.
 */
public class True extends FunctionIterator
{
    /**
     * Creates the function; it has no argument.
     */
    public True(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
    {
        // Uses the token factory set on this iterator, so that factory must be in place before
        // execution starts.
        return m_tokenFactory.createBoolean(true);
    }
}
