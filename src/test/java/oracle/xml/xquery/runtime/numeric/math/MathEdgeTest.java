/*
 * Calls the math function iterators with null contexts on constant arguments and compares the
 * serialized first result, or "()" for an empty one. The cases cover domain errors that give NaN,
 * infinities, signed zeros in atan2, and the special cases of pow.
 */
package oracle.xml.xquery.runtime.numeric.math;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Test;

/**
 * The math functions at their edge values.
 */
public class MathEdgeTest
{
    private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

    private static Token d(double v)
    {
        return TF.createDouble(v);
    }

    private static String run(GenericIterator it) throws Exception
    {
        it.setTokenFactory(TF);
        it.open();
        Token t = it.next();
        it.close();
        // An empty result is written as "()". Otherwise only the first item is serialized.
        return t == null ? "()" : ((AtomicToken) t).serialize();
    }

    private static TokenIterator[] args(Token... values)
    {
        TokenIterator[] in = new TokenIterator[values.length];
        for (int k = 0; k < values.length; k++)
        {
            in[k] = new ConstantIterator(values[k]);
        }
        return in;
    }

    @Test
    public void edgeValues() throws Exception
    {
        assertEquals("NaN", run(new Sqrt(null, null, args(d(-1)))));
        // A null argument token gives an empty result rather than NaN.
        assertEquals("()", run(new Sqrt(null, null, args((Token) null))));
        // log(0) is -INF, while log10 of a negative number is NaN.
        assertEquals("-INF", run(new Log(null, null, args(d(0)))));
        assertEquals("NaN", run(new Log10(null, null, args(d(-1)))));
        assertEquals("0", run(new Exp(null, null, args(d(Double.NEGATIVE_INFINITY)))));
        assertEquals("NaN", run(new ASin(null, null, args(d(2)))));
        // When x is a zero, the sign of y picks the result: atan2(+0, -0) = pi and atan2(-0, -0) =
        // -pi, and atan2(-0, +0) gives -0.
        assertEquals(String.valueOf(Math.PI), run(new ATan2(null, null, args(d(0), d(-0.0)))));
        assertEquals("-" + Math.PI, run(new ATan2(null, null, args(d(-0.0), d(-0.0)))));
        assertEquals("-0", run(new ATan2(null, null, args(d(-0.0), d(0)))));
    }

    @Test
    public void powSpecialCases() throws Exception
    {
        // 0 to the power -1 is INF, and -0 to the odd negative power -3 is -INF. Integer exponents
        // are accepted.
        assertEquals("INF", run(new Pow(null, null, args(d(0), TF.createInteger(-1)))));
        assertEquals("-INF", run(new Pow(null, null, args(d(-0.0), TF.createInteger(-3)))));
        // 1 to any power, even NaN, is 1, and -1 to the power -INF is also 1.
        assertEquals("1", run(new Pow(null, null, args(d(1), d(Double.NaN)))));
        assertEquals("1", run(new Pow(null, null, args(d(-1), d(Double.NEGATIVE_INFINITY)))));
        // A negative base to a non-integral decimal power is NaN. A float exponent of 0.5 on 4
        // gives 2.
        assertEquals("NaN", run(new Pow(null, null, args(d(-8), TF.createDecimal(new BigDecimal("0.5"))))));
        assertEquals("2", run(new Pow(null, null, args(d(4), TF.createFloat(0.5)))));
        // An empty base gives an empty result.
        assertEquals("()", run(new Pow(null, null, args(null, d(1)))));
    }
}
