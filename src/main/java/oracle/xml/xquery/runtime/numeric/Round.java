package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:round($arg): the whole number nearest the number, the greater one of two as near; -0.5 to -0
 * rounds to -0.
 */
public class Round extends NumericFunction
{
    /**
     * Creates the function over its arguments.
     */
    public Round(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    private static final BigDecimal HALF = new BigDecimal("0.5");

    BigDecimal apply(BigDecimal x)
    {
        // Adding 0.5 and flooring sends halves upward: 2.5 gives 3, -2.5 gives -2, -2.6 gives -3.
        return x.add(HALF).setScale(0, RoundingMode.FLOOR);
    }

    double apply(double x)
    {
        // From 2^52 on every double is whole, and x + 0.5 could round to the next value, so such
        // x, NaN and the infinities are returned as they are.
        if (Double.isNaN(x) || Double.isInfinite(x) || Math.abs(x) >= 0x1p52)
            return x;
        double r = Math.floor(x + 0.5);
        // A zero result from a negative x, or from -0.0 (where 1 / x is -Infinity), is -0.0: -0.3
        // gives -0.0.
        return r == 0 && (x < 0 || 1 / x < 0) ? -0.0 : r;
    }
}
