package oracle.xml.xquery.runtime.booleans;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:not: the negation of the effective boolean value of the argument.
 */
public class Not extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public Not(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // Errors of the effective boolean value, e.g. FORG0006 for (1, 2), are not caught here.
        return m_tokenFactory.createBoolean(
            !BooleanValue.effectiveBooleanValue(m_subIters[0], m_sourceLoc));
    }
}
