package oracle.xml.xquery.runtime.arithmetic;

import oracle.xml.xquery.runtime.numeric.arithmetic.DecimalMod;
import oracle.xml.xquery.runtime.numeric.arithmetic.DoubleMod;
import oracle.xml.xquery.runtime.numeric.arithmetic.FloatMod;
import oracle.xml.xquery.runtime.numeric.arithmetic.IntegerMod;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * $a mod $b, the remainder of two numbers of any numeric types.
 */
public class GenericMod extends GenericArithmetic
{
    /**
     * Creates the remainder of the first operand by the second.
     */
    public GenericMod(Context context, Context staticContext, TokenIterator[] args)
    {
        // Without an operateOther() override, only numbers are accepted; durations raise XPTY0004.
        super(context, staticContext, args, "mod",
              new IntegerMod(context, staticContext, null),
              new DecimalMod(context, staticContext, null),
              new FloatMod(context, staticContext, null),
              new DoubleMod(context, staticContext, null));
    }
}
