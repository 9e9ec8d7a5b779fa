/*
 * Adds two integer operands exactly. The instance operate casts its tokens and passes them, with
 * its token factory, to a public static form that does the arithmetic.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Integer addition; xs:integer has arbitrary precision, so the sum is exact.
 */
public class IntegerAdd extends ArithmeticIterator {

	public IntegerAdd(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}

	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		// The static form needs only a token factory, so it can be called without an instance of
		// this iterator. The casts throw ClassCastException for non-integer tokens.
		return operate((IntegerToken) a, (IntegerToken) b, m_tokenFactory);
	}

	/**
	 * Applies the operator to two integers.
	 */
	public static Token operate(IntegerToken num1, IntegerToken num2, TokenFactory tf) throws XQueryException {
		// BigInteger.add never wraps: 9223372036854775807 + 1 gives 9223372036854775808, which is
		// beyond the long range.
		return tf.createInteger(num1.getIntegerValue().add(num2.getIntegerValue()));
	}
}
