package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:exists: whether the argument has an item. Only its first token is read.
 */
public class Exists extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public Exists(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // hasNext looks at most one token ahead, so the rest of the argument is not read; an empty
        // sequence gives false.
        return m_tokenFactory.createBoolean(m_subIters[0].hasNext());
    }
}
