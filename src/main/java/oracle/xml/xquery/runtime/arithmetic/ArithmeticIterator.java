package oracle.xml.xquery.runtime.arithmetic;

import java.math.BigDecimal;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the binary arithmetic operators. The operands arrive already promoted to the type of
 * the operator; an empty operand gives the empty sequence.
 */
public abstract class ArithmeticIterator extends FunctionIterator
{
    /** Decimal zero, for the division-by-zero checks. */
    protected static final BigDecimal ZERO = BigDecimal.ZERO;

    /**
     * Creates the operator over its two operands.
     */
    protected ArithmeticIterator(Context context, Context staticContext, TokenIterator[] args)
    {
        super(context, staticContext, args);
    }

    /**
     * Reads one token of each operand and applies operate(); the second operand is not read when
     * the first is empty.
     */
    protected Token execute()
        throws XQueryException
    {
        // Only the first item of each operand is read.
        Token a = m_subIters[0].next();
        if (a == null)
        {
            return null;
        }
        // Reading the second operand only after the first keeps it unread when the first is empty.
        Token b = m_subIters[1].next();
        if (b == null)
        {
            return null;
        }
        return operate(a, b);
    }

    /**
     * Applies the operator to two operand values.
     */
    public abstract Token operate(Token a, Token b)
        throws XQueryException;
}
