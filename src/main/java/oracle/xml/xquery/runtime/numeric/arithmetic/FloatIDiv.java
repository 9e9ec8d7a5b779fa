/*
 * Integer division of float operands in single precision. It reports a zero or NaN divisor and a
 * NaN or infinite dividend, then divides. A non-finite quotient is also reported, and the quotient
 * is cast to an integer token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class FloatIDiv extends ArithmeticIterator {

	public FloatIDiv(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		float val1 = ((FloatToken) a).getFloatValue();
		float val2 = ((FloatToken) b).getFloatValue();

		// Only the first failing check is reported. -0f also equals 0, and an infinite divisor
		// passes, which gives a quotient of 0.
		if (val2 == 0) {
			reportUserError(XQueryDynamicException.DIV_BY_ZERO);
		}
		else if (Float.isNaN(val2)) {
			reportUserError(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, String.valueOf(val2));
		}
		else if (Float.isNaN(val1) || Float.isInfinite(val1)) {
			reportUserError(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, String.valueOf(val1));
		}

		// The quotient stays a float, so 3e38f / 0.1f overflows to infinity and is reported.
		float res = val1 / val2;  
		if (Float.isNaN(res) || Float.isInfinite(res)) {
			reportUserError(XQueryDynamicException.NUM_OVER_OR_UNDERFLOW, String.valueOf(res));
		}
		return IntegerCast.fromFloat(res, m_tokenFactory);
	}
}
