package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.numeric.arithmetic.DecimalUnaryMinus;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleUnaryMinus;
import oracle.xml.xquery.runtime.numeric.arithmetic.FloatUnaryMinus;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerUnaryMinus;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * -$a on an operand of any type: a number is negated by the operator of its type, an untyped
 * atomic value is cast to xs:double first, and any other value raises XPTY0004.
 */
public class GenericUnaryMinus extends UnaryArithmeticIterator
{
    /** The negations of integers, decimals, floats and doubles, in that order. */
    private final UnaryArithmeticIterator[] m_ops;

    /**
     * Creates the negation of the operand.
     */
    public GenericUnaryMinus(Context context, Context staticContext, TokenIterator[] args)
    {
        super(context, staticContext, args);
        // numericRank indexes this array, so the order must stay integer, decimal, float, double.
        m_ops = new UnaryArithmeticIterator[] {
            new IntegerUnaryMinus(context, staticContext, null),
            new DecimalUnaryMinus(context, staticContext, null),
            new FloatUnaryMinus(context, staticContext, null),
            new DoubleUnaryMinus(context, staticContext, null) };
    }

    /**
     * Also gives the factory to the typed negations.
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        // The typed negations build their results with their own factory, so they are given the
        // same one as this iterator.
        super.setTokenFactory(tokenFactory);
        for (UnaryArithmeticIterator op : m_ops)
            op.setTokenFactory(tokenFactory);
    }

    /**
     * Negates the operand.
     */
    public Token operate(Token a)
        throws XQueryException
    {
        // Untyped atomic values become xs:double before the rank check, so -"3" gives the double
        // -3.
        a = GenericArithmetic.untypedToDouble(a, m_tokenFactory);
        int rank = GenericArithmetic.numericRank(a);
        // A negative rank marks a non-numeric operand, which raises XPTY0004 before m_ops is
        // indexed.
        if (rank < 0)
            reportUserError(XQueryTypeException.BAD_ARITHMETIC_OPERANDS, "-",
                            a.getTypeQName().canonicalString());
        return m_ops[rank].operate(a);
    }
}
