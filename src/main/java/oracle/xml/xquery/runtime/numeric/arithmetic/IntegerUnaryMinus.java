/*
 * Negates one integer operand. The token is unwrapped to a BigInteger and negated, and the result
 * is wrapped in a new integer token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.UnaryArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Integer negation; the result stays an xs:integer.
 */
public class IntegerUnaryMinus extends UnaryArithmeticIterator {

	public IntegerUnaryMinus(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a) throws XQueryException {
		// BigInteger.negate cannot overflow: negating -9223372036854775808 gives
		// 9223372036854775808, and 0 stays 0. The cast needs an IntegerToken.
		return m_tokenFactory.createInteger(((IntegerToken) a).getIntegerValue().negate());
	}
}
