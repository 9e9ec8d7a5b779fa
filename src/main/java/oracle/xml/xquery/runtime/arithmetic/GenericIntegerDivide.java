package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.runtime.numeric.arithmetic.DecimalIDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleIDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.FloatIDiv;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerIDiv;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * $a idiv $b, the integer division of two numbers of any numeric types.
 */
public class GenericIntegerDivide extends GenericArithmetic
{
    /**
     * Creates the integer division of the first operand by the second.
     */
    public GenericIntegerDivide(Context context, Context staticContext, TokenIterator[] args)
    {
        // Without an operateOther() override, only numbers are accepted; durations raise XPTY0004.
        super(context, staticContext, args, "idiv",
              new IntegerIDiv(context, staticContext, null),
              new DecimalIDiv(context, staticContext, null),
              new FloatIDiv(context, staticContext, null),
              new DoubleIDiv(context, staticContext, null));
    }
}
