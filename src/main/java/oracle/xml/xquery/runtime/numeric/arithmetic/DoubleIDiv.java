/*
 * Integer division of double operands. It reports a zero or NaN divisor and a NaN or infinite
 * dividend, then divides. A non-finite quotient is also reported, and the quotient is cast to an
 * integer token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DoubleIDiv extends ArithmeticIterator {

	public DoubleIDiv(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		double val1 = ((DoubleToken) a).getDoubleValue();
		double val2 = ((DoubleToken) b).getDoubleValue();

		// The test == 0 is true for both 0.0 and -0.0. Only the first failing check in this chain
		// is reported. An infinite divisor passes, so 5 idiv infinity divides to 0.
		if (val2 == 0) {
			reportUserError(XQueryDynamicException.DIV_BY_ZERO);
		}
		else if (Double.isNaN(val2)) {
			reportUserError(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, String.valueOf(val2));
		}
		else if (Double.isNaN(val1) || Double.isInfinite(val1)) {
			reportUserError(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, String.valueOf(val1));
		}

		// Finite inputs can still overflow: 1e308 / 1e-10 is infinite and is reported here.
		double res = val1 / val2;  
		if (Double.isNaN(res) || Double.isInfinite(res)) {
			reportUserError(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, String.valueOf(res));
		}
		return IntegerCast.fromDouble(res, m_tokenFactory);
	}
}
