package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.numeric.arithmetic.DecimalDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.FloatDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerDiv;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * $a div $b on operands of any types: numbers, a yearMonthDuration or dayTimeDuration divided by
 * a number (taken as an xs:double), or two durations of one kind (giving an xs:decimal).
 */
public class GenericDivide extends GenericArithmetic
{
    /**
     * Creates the division of the first operand by the second.
     */
    public GenericDivide(Context context, Context staticContext, TokenIterator[] args)
    {
        super(context, staticContext, args, "div",
              new IntegerDiv(context, staticContext, null),
              new DecimalDiv(context, staticContext, null),
              new FloatDiv(context, staticContext, null),
              new DoubleDiv(context, staticContext, null));
    }

    /**
     * Divides a duration by a number or by a duration.
     */
    protected Token operateOther(Token a, Token b)
        throws XQueryException
    {
        Duration d = duration(a);
        // Only a duration may be divided here; a number divided by a duration gives null, and so
        // XPTY0004.
        if (d == null)
            return null;
        if (numericRank(b) >= 0)
        {
            // The divisor is taken as an xs:double of any numeric type: an integer 2 gives 2.0.
            double divisor = doubleValue(b);
            return durationToken(d instanceof YearMonthDuration
                                 ? ((YearMonthDuration) d).divide(divisor)
                                 : ((DayTimeDuration) d).divide(divisor), m_tokenFactory);
        }
        // When b is neither a number nor a duration, e is null and the result is null.
        Duration e = duration(b);
        // Two durations of one kind give their ratio as an xs:decimal; mixed kinds give null.
        if (d instanceof YearMonthDuration && e instanceof YearMonthDuration)
            return m_tokenFactory.createDecimal(
                ((YearMonthDuration) d).divide((YearMonthDuration) e));
        if (d instanceof DayTimeDuration && e instanceof DayTimeDuration)
            return m_tokenFactory.createDecimal(((DayTimeDuration) d).divide((DayTimeDuration) e));
        return null;
    }
}
