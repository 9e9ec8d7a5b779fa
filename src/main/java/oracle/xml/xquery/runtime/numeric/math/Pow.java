/*
 * Raises a double base to a numeric exponent. execute reads the base from the first sub-iterator,
 * then takes the exponent from the second and chooses a path by its token kind. Decimal, double
 * and float exponents are converted to double and pass through doublePow, which settles two bases
 * itself before calling Math.pow. Integer exponents go to integerPow as a long.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Pow extends FunctionIterator {

    public Pow(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken x = (DoubleToken) m_subIters[0].next();

        // A null base returns null before the exponent iterator is read at all.
        if (x == null) return null;

        Token y = m_subIters[1].next();

        // Token kinds: decimal, double, float, integer
        switch (y.getKind()) {
            case Token.Kind.DECIMAL:
                return doublePow(x.getDoubleValue(), DoubleCast.fromDecimal((DecimalToken) y).getDoubleValue());
            case Token.Kind.DOUBLE:
                return doublePow(x.getDoubleValue(), ((DoubleToken) y).getDoubleValue());
            case Token.Kind.FLOAT:
                return doublePow(x.getDoubleValue(), ((FloatToken) y).getFloatValue());
            case Token.Kind.INTEGER:
                return integerPow(x.getDoubleValue(), (IntegerToken) y);
        }

        // This line is reached only when the exponent's kind is none of the four handled cases.
        throw new IllegalStateException();
    }

    private DoubleToken integerPow(double x, IntegerToken y) {
        // The long exponent is widened to double for Math.pow; for example, base 2.0 with exponent
        // 10 gives 1024.0.
        return BasicTokenFactory.INSTANCE.createDouble(Math.pow(x, y.longValue()));
    }

    private DoubleToken doublePow(double x, double y) {
        // Math.pow(1.0, NaN) is NaN, so base 1.0 is answered here as one for any exponent.
        // Likewise, Math.pow(-1.0, infinity) is NaN, but here -1.0 raised to plus or minus
        // infinity gives 1.0.
        if (x == 1.0) {
            return DOUBLE_ONE;
        } else if (x == -1.0 && Double.isInfinite(y)) {
            return DOUBLE_ONE;
        }

        return BasicTokenFactory.INSTANCE.createDouble(Math.pow(x, y));
    }

    public static final DoubleToken DOUBLE_ONE = BasicTokenFactory.INSTANCE.createDouble(1.0d);
    public static final DoubleToken DOUBLE_POSITIVE_INF = BasicTokenFactory.INSTANCE.createDouble(Double.POSITIVE_INFINITY);
}
