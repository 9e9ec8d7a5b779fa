package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the unary arithmetic operators; an empty operand gives the empty sequence.
 */
public abstract class UnaryArithmeticIterator extends FunctionIterator
{
    /**
     * Creates the operator over its operand.
     */
    protected UnaryArithmeticIterator(Context context, Context staticContext, TokenIterator[] args)
    {
        super(context, staticContext, args);
    }

    /**
     * Reads one token of the operand and applies operate().
     */
    protected Token execute()
        throws XQueryException
    {
        // Only the first item of the operand is read; any later items are not looked at.
        Token a = m_subIters[0].next();
        // An empty operand gives null, the empty sequence, without calling operate().
        if (a == null)
        {
            return null;
        }
        return operate(a);
    }

    /**
     * Applies the operator to the operand value.
     */
    public abstract Token operate(Token a)
        throws XQueryException;
}
