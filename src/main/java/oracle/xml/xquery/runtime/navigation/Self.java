package oracle.xml.xquery.runtime.navigation;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The self axis: the input node, unchanged.
 */
public class Self extends FirstOrderIterator
{
    /**
     * Creates the axis over its input, a node or the empty sequence.
     */
    public Self(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // Every input token is passed through, so a node of several tokens comes out whole and an
        // empty input stays empty.
        return m_subIters[0].next();
    }
}
