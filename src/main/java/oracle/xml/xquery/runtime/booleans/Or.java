package oracle.xml.xquery.runtime.booleans;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The disjunction of the effective boolean values of the arguments, taken from the first on:
 * the first true one decides, and the arguments after it are not read.
 */
public class Or extends FunctionIterator
{
    /**
     * Creates the operator over its arguments, one or more.
     */
    public Or(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * With no arguments the loop never runs and the result is false.
     */
    protected Token execute()
        throws XQueryException
    {
        // Arguments are read in order, so after a true one the rest are not evaluated and their
        // errors never arise.
        for (TokenIterator arg : m_subIters)
        {
            if (BooleanValue.effectiveBooleanValue(arg, m_sourceLoc))
            {
                return m_tokenFactory.createBoolean(true);
            }
        }
        return m_tokenFactory.createBoolean(false);
    }
}
