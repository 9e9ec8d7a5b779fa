package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:floor($arg): the largest whole number not above the number.
 */
public class Floor extends NumericFunction
{
    /**
     * Creates the function over its arguments.
     */
    public Floor(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    BigDecimal apply(BigDecimal x)
    {
        // Scale 0 drops the fraction rounding downward: 2.9 gives 2, -2.1 gives -3.
        return x.setScale(0, RoundingMode.FLOOR);
    }

    double apply(double x)
    {
        // Math.floor keeps NaN, the infinities and -0.0 as they are.
        return Math.floor(x);
    }
}
