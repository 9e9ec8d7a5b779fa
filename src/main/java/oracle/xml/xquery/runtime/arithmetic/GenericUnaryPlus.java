package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * +$a on an operand of any type: a number is returned as it is, an untyped atomic value is cast
 * to xs:double, and any other value raises XPTY0004.
 */
public class GenericUnaryPlus extends UnaryArithmeticIterator
{
    /**
     * Creates the unary plus of the operand.
     */
    public GenericUnaryPlus(Context context, Context staticContext, TokenIterator[] args)
    {
        super(context, staticContext, args);
    }

    /**
     * Returns the operand as a number.
     */
    public Token operate(Token a)
        throws XQueryException
    {
        // Only an untyped atomic value changes; a number keeps its type, e.g. +xs:float(1) stays a
        // float.
        a = GenericArithmetic.untypedToDouble(a, m_tokenFactory);
        // A negative rank marks a non-numeric operand, e.g. a string or a date.
        if (GenericArithmetic.numericRank(a) < 0)
            reportUserError(XQueryTypeException.BAD_ARITHMETIC_OPERANDS, "+",
                            a.getTypeQName().canonicalString());
        return a;
    }
}
