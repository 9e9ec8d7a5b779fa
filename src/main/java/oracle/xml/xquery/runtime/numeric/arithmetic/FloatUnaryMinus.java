/*
 * Negates one float operand. The token is unwrapped, negated with Java's unary minus and wrapped
 * in a new float token.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.UnaryArithmeticIterator;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Float negation; flips the sign bit, so 0.0 becomes -0.0 and NaN stays NaN.
 */
public class FloatUnaryMinus extends UnaryArithmeticIterator {

	public FloatUnaryMinus(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a) throws XQueryException {
		// Negation only flips the sign, so it can never overflow: -3.4028235E38 becomes
		// 3.4028235E38. The cast needs a FloatToken operand.
		return m_tokenFactory.createFloat(-((FloatToken) a).getFloatValue());
	}
}
