package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.numeric.arithmetic.DecimalMul;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleMul;
import oracle.xml.xquery.runtime.numeric.arithmetic.FloatMul;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerMul;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * $a * $b on operands of any types: numbers, or a yearMonthDuration or dayTimeDuration and a
 * number (in either order), the number taken as an xs:double.
 */
public class GenericMultiply extends GenericArithmetic
{
    /**
     * Creates the multiplication of the two operands.
     */
    public GenericMultiply(Context context, Context staticContext, TokenIterator[] args)
    {
        super(context, staticContext, args, "*",
              new IntegerMul(context, staticContext, null),
              new DecimalMul(context, staticContext, null),
              new FloatMul(context, staticContext, null),
              new DoubleMul(context, staticContext, null));
    }

    /**
     * Multiplies a duration by a number.
     */
    protected Token operateOther(Token a, Token b)
        throws XQueryException
    {
        Duration d = duration(a);
        Token n = b;
        // With no duration first, the operands are swapped so that d holds the duration and n the
        // number.
        if (d == null)
        {
            d = duration(b);
            n = a;
        }
        // Two durations, or a duration with a value that is not a number, give null, and so
        // XPTY0004.
        if (d == null || numericRank(n) < 0)
            return null;
        // The factor is an xs:double of any numeric type.
        double factor = doubleValue(n);
        return durationToken(d instanceof YearMonthDuration ? ((YearMonthDuration) d).times(factor)
                             : ((DayTimeDuration) d).times(factor), m_tokenFactory);
    }
}
