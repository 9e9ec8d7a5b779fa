/*
 * Subtracts the second float operand from the first. Both tokens are unwrapped to Java floats and
 * the difference is wrapped in a new float token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Float subtraction in single precision; overflow gives infinity and NaN propagates.
 */
public class FloatSub extends ArithmeticIterator {

	public FloatSub(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		// The result is rounded to float precision: 1.0E8 - 1 gives 1.0E8, because floats near
		// 1.0E8 are spaced 8 apart. Both casts need FloatToken operands.
		return m_tokenFactory.createFloat(
				((FloatToken) a).getFloatValue() - 
				((FloatToken) b).getFloatValue());
	}
}
