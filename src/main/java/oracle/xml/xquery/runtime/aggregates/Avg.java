package oracle.xml.xquery.runtime.aggregates;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.compare.TokenComparator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:avg: the sum of the values of the argument, as fn:sum takes it, divided by their number;
 * the empty sequence for no value. Integers and decimals give a decimal, with the scale and
 * rounding of decimal division; a yearMonthDuration is rounded to the nearest month, halves
 * upwards.
 */
public class Avg extends Aggregate
{
    /**
     * Creates the function over its argument.
     */
    public Avg(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // An empty argument gives the empty sequence, before any sum or division is attempted.
        List<Token> values = values(true);
        if (values.isEmpty())
        {
            return null;
        }
        Token total = sum(values);
        // The count as a BigDecimal, for the exact decimal and duration divisions below.
        BigDecimal n = BigDecimal.valueOf(values.size());
        // The cases follow the numeric rank of the total; anything else is a duration, the only
        // other kind of sum.
        switch (rank(total))
        {
        case 0:
        case 1:
            // Integers average to a decimal, divided to 18 places: a total of 3 over 2 values
            // gives 1.500000000000000000.
            return m_tokenFactory.createDecimal(
                TokenComparator.decimalValue(total).divide(n, 18, XQRL.DECIMAL_ROUNDING));
        case 2:
            // The cast applies before the division, so this divides in float: a total of 7 over 2
            // values gives 3.5 as xs:float.
            return m_tokenFactory.createFloat((float) doubleValue(total) / values.size());
        case 3:
            return m_tokenFactory.createDouble(doubleValue(total) / values.size());
        default:
            Duration d = duration(total);
            if (d instanceof YearMonthDuration)
            {
                // The quotient is kept to 16 digits before rounding to whole months.
                BigDecimal months =
                    new BigDecimal(d.getTotalMonths()).divide(n, MathContext.DECIMAL64);
                // Both modes send halves towards positive infinity: 5 months over 2 gives 2.5,
                // then 3; -5 over 2 gives -2.5, then -2.
                months = months.setScale(0, months.signum() < 0 ? RoundingMode.HALF_DOWN
                                                                : RoundingMode.HALF_UP);
                return m_tokenFactory.createYearMonthDuration(
                    new YearMonthDuration(months.intValue()));
            }
            // Seconds divide like decimals: PT10S over 4 values gives 2.5 seconds.
            return m_tokenFactory.createDayTimeDuration(new DayTimeDuration(
                d.getTotalSeconds().divide(n, 18, XQRL.DECIMAL_ROUNDING)));
        }
    }
}
