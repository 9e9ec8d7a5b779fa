package oracle.xml.xquery.runtime.numeric.arithmetic;

import java.math.BigDecimal;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Division of two integers; the result is an xs:decimal, as for DecimalDiv. A zero divisor
 * raises FOAR0001.
 */
public class IntegerDiv extends ArithmeticIterator {

	public IntegerDiv(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}

	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		// Both operands must already be IntegerTokens; the static form can be used without an
		// iterator.
		return operate((IntegerToken) a, (IntegerToken) b, m_tokenFactory, m_sourceLoc);
	}

	/**
	 * Applies the operator to two integers.
	 */
	public static Token operate(IntegerToken num1, IntegerToken num2, TokenFactory tf, XQuerySourceLocation loc) throws XQueryException {
		// Checked first because BigDecimal.divide would throw ArithmeticException for a zero
		// divisor instead of raising FOAR0001.
		if (num2.getIntegerValue().signum() == 0) {
			throw XQueryDynamicException.DIV_BY_ZERO.create(loc);
		}
		// Same scale and rounding as DecimalDiv: 1 div 3 gives 0.333333333333333333.
		return tf.createDecimal(new BigDecimal(num1.getIntegerValue())
				.divide(new BigDecimal(num2.getIntegerValue()), 18, XQRL.DECIMAL_ROUNDING));
	}
}
