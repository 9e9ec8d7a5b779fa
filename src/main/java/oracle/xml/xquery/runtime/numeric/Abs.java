package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:abs($arg): the absolute value of the number.
 */
public class Abs extends NumericFunction
{
    /**
     * Creates the function over its arguments.
     */
    public Abs(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    BigDecimal apply(BigDecimal x)
    {
        // BigDecimal.abs keeps the scale: -2.50 gives 2.50.
        return x.abs();
    }

    double apply(double x)
    {
        // Math.abs turns -0.0 into 0.0 and leaves NaN as NaN.
        return Math.abs(x);
    }
}
