/*
 * Integer division for xs:integer operands. The instance operate casts both tokens and passes
 * them, with the token factory and source location, to the static form, which checks the divisor
 * and then returns an xs:integer token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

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
 * Integer division truncating toward zero; a zero divisor raises FOAR0001.
 */
public class IntegerIDiv extends ArithmeticIterator {

	public IntegerIDiv(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}

	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		// m_sourceLoc is passed along so that a zero divisor is reported with this expression's
		// location.
		return operate((IntegerToken) a, (IntegerToken) b, m_tokenFactory, m_sourceLoc);
	}

	/**
	 * Applies the operator to two integers.
	 */
	public static Token operate(IntegerToken num1, IntegerToken num2, TokenFactory tf, XQuerySourceLocation loc) throws XQueryException {
		// The check has to come before the division, because BigInteger.divide by zero would throw
		// ArithmeticException instead of raising the XQuery error. Example: 5 idiv 0 ends here.
		if (num2.getIntegerValue().signum() == 0) {
			throw XQueryDynamicException.DIV_BY_ZERO.create(loc);
		}
		// BigInteger.divide truncates toward zero: -7 idiv 2 gives -3.
		return tf.createInteger(num1.getIntegerValue().divide(num2.getIntegerValue()));
	}
}
