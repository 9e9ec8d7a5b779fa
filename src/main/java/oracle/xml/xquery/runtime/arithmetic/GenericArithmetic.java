package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the binary arithmetic operators whose operand types are known only at run time. An
 * untyped atomic operand is cast to xs:double; two numbers are promoted to their common type
 * (integer, decimal, float, double) and handed to the operator of that type. Other operand types
 * go to operateOther(), for the date, time and duration arithmetic of XQuery F&amp;O; types it
 * does not take raise XPTY0004.
 */
public abstract class GenericArithmetic extends ArithmeticIterator
{
    /** The operators on integers, decimals, floats and doubles, in that order. */
    private final ArithmeticIterator[] m_ops;

    /** The operator as written in a query, for the error message. */
    private final String m_symbol;

    /**
     * Creates the operator over its two operands, with its typed operators (made without
     * operands) in the order integer, decimal, float, double.
     */
    protected GenericArithmetic(Context context, Context staticContext, TokenIterator[] args,
                                String symbol, ArithmeticIterator... ops)
    {
        super(context, staticContext, args);
        m_symbol = symbol;
        m_ops = ops;
    }

    /**
     * Also gives the factory to the typed operators.
     */
    public void setTokenFactory(TokenFactory tokenFactory)
    {
        // The typed operators build their results through this factory, so they need it as well.
        super.setTokenFactory(tokenFactory);
        for (ArithmeticIterator op : m_ops)
            op.setTokenFactory(tokenFactory);
    }

    /**
     * The typed operators raise their errors at this operator's place.
     */
    protected void init()
    {
        // The typed operators raise their errors at this operator's place in the query.
        for (ArithmeticIterator op : m_ops)
            op.setSourceLocation(m_sourceLoc);
    }

    /**
     * Applies the operator as the class comment says.
     */
    public Token operate(Token a, Token b)
        throws XQueryException
    {
        // The casts come first, so "1" + 2 adds two doubles and gives 3.0E0.
        a = untypedToDouble(a, m_tokenFactory);
        b = untypedToDouble(b, m_tokenFactory);
        // The rank is used only when both operands are numbers: an integer and a float give 2, and
        // both are promoted to float.
        int rank = Math.max(numericRank(a), numericRank(b));
        Token result = numericRank(a) >= 0 && numericRank(b) >= 0
            ? m_ops[rank].operate(promote(a, rank), promote(b, rank)) : operateOther(a, b);
        // The error names the types after the casts, so an untyped operand is reported as
        // xs:double.
        if (result == null)
            reportUserError(XQueryTypeException.BAD_ARITHMETIC_OPERANDS, m_symbol,
                            a.getTypeQName().canonicalString() + " and "
                            + b.getTypeQName().canonicalString());
        return result;
    }

    /**
     * Applies the operator to operands that are not both numbers, or returns null when it is not
     * defined for their types. By default it is defined for none.
     */
    protected Token operateOther(Token a, Token b)
        throws XQueryException
    {
        return null;
    }

    /**
     * Returns an untyped atomic value cast to xs:double, any other value as it is.
     *
     * @throws XQueryException FORG0001 if the value is not a double
     */
    static Token untypedToDouble(Token t, TokenFactory tf)
        throws XQueryException
    {
        return t.getKind() == Token.Kind.UNTYPEDATOMIC
            ? DoubleCast.fromString(((UntypedAtomicToken) t).getStringValue(), tf) : t;
    }

    /**
     * Returns 0 for an integer, 1 for a decimal, 2 for a float, 3 for a double and -1 for a value
     * that is not a number.
     */
    static int numericRank(Token t)
    {
        switch (t.getKind())
        {
        case Token.Kind.INTEGER:
            return 0;
        case Token.Kind.DECIMAL:
            return 1;
        case Token.Kind.FLOAT:
            return 2;
        case Token.Kind.DOUBLE:
            return 3;
        default:
            return -1;
        }
    }

    /**
     * Returns the number promoted to the type of the given rank, which is not below its own.
     */
    private Token promote(Token t, int rank)
    {
        // A rank-0 target always returns here, since the rank of the number cannot exceed it.
        if (numericRank(t) == rank)
            return t;
        switch (rank)
        {
        case 1:
            // Rank 1 is reached only from an integer, so the cast holds.
            return m_tokenFactory.createDecimal((IntegerToken) t);
        case 2:
            // Rank 2 is reached from an integer or a decimal, both read through decimalValue.
            return m_tokenFactory.createFloat(TokenComparator.decimalValue(t).floatValue());
        default:
            // Rank 3 is reached from any lower rank; doubleValue also reads a float.
            return m_tokenFactory.createDouble(doubleValue(t));
        }
    }

    /**
     * Returns the value of a number as a double.
     */
    static double doubleValue(Token t)
    {
        switch (t.getKind())
        {
        case Token.Kind.DOUBLE:
            return ((DoubleToken) t).getDoubleValue();
        case Token.Kind.FLOAT:
            return ((FloatToken) t).getFloatValue();
        // Any other kind is read as an integer or decimal.
        default:
            return TokenComparator.decimalValue(t).doubleValue();
        }
    }

    /**
     * Returns the value of a yearMonthDuration or dayTimeDuration, or null for any other value
     * (xs:duration itself has no arithmetic).
     */
    static Duration duration(Token t)
    {
        if (t.getKind() != Token.Kind.DURATION)
            return null;
        Duration d = ((DurationToken) t).getDurationValue();
        // With null here, arithmetic on a plain xs:duration falls through to XPTY0004.
        return d instanceof YearMonthDuration || d instanceof DayTimeDuration ? d : null;
    }

    /**
     * Returns the token of a yearMonthDuration or dayTimeDuration.
     */
    static Token durationToken(Duration d, TokenFactory tf)
    {
        // Any duration that is not a yearMonthDuration is cast to DayTimeDuration, so only values
        // returned by duration() may be passed.
        return d instanceof YearMonthDuration ? tf.createYearMonthDuration((YearMonthDuration) d)
            : tf.createDayTimeDuration((DayTimeDuration) d);
    }
}
