package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:ceiling($arg): the smallest whole number not below the number.
 */
public class Ceiling extends NumericFunction
{
    /**
     * Creates the function over its arguments.
     */
    public Ceiling(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    BigDecimal apply(BigDecimal x)
    {
        // Scale 0 drops the fraction rounding upward: 2.1 gives 3, -2.1 gives -2.
        return x.setScale(0, RoundingMode.CEILING);
    }

    double apply(double x)
    {
        // Math.ceil(-0.5) gives -0.0; NaN and infinities come back unchanged.
        return Math.ceil(x);
    }
}
