package oracle.xml.xquery.runtime.numeric;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:round-half-to-even($arg, $precision?): the number rounded to $precision digits after the
 * decimal point (0 by default, before it when negative), halves to the even neighbour.
 */
public class RoundHalfToEven extends NumericFunction
{
    /**
     * Creates the function over its arguments.
     */
    public RoundHalfToEven(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    BigDecimal apply(BigDecimal x)
        throws XQueryException
    {
        // Halves go to the even digit: 2.5 gives 2, 3.5 gives 4; precision -2 turns 1250 into
        // 1.2E+3.
        return x.setScale(precision(), RoundingMode.HALF_EVEN);
    }

    double apply(double x)
        throws XQueryException
    {
        // BigDecimal.valueOf throws on NaN and infinities; returning zeros as they are keeps the
        // sign of -0.0.
        if (Double.isNaN(x) || Double.isInfinite(x) || x == 0)
            return x;
        // valueOf uses the shortest decimal string of the double, so 0.125 at precision 2 gives
        // 0.12.
        double r = BigDecimal.valueOf(x).setScale(precision(), RoundingMode.HALF_EVEN)
            .doubleValue();
        // A negative number that rounds to zero keeps its sign: -0.4 gives -0.0.
        return r == 0 && x < 0 ? -0.0 : r;
    }

    /**
     * The precision argument, 0 when there is none; it is clamped to the int range.
     */
    private int precision()
        throws XQueryException
    {
        if (m_subIters.length < 2)
            return 0;
        BigInteger p = ((IntegerToken) m_subIters[1].next()).getIntegerValue();
        // The clamp keeps intValue from wrapping; a larger precision acts as 100000, a smaller one
        // as -100000.
        return p.max(BigInteger.valueOf(-100000)).min(BigInteger.valueOf(100000)).intValue();
    }
}
