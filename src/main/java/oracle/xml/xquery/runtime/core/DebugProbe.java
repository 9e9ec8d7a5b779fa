package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The tokens of its argument, unchanged: the place in the plan where a debugger may stop. With
 * no debugger attached it only passes the tokens on.
 */
public class DebugProbe extends FirstOrderIterator
{
    /**
     * Creates the probe over the argument.
     */
    public DebugProbe(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Returns the next token of the argument.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        return m_subIters[0].next();
    }
}
