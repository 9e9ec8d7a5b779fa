package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Float remainder whose sign follows the dividend. Java's % has the op:numeric-mod rules: NaN for a
 * zero divisor, a NaN operand or an infinite dividend, and the dividend for an infinite divisor.
 */
public class FloatMod extends ArithmeticIterator {

	public FloatMod(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		// Java's % on floats: 5.5 % 2 gives 1.5, -5.5 % 2 gives -1.5, 5.5 % -2 gives 1.5.
		return m_tokenFactory.createFloat(
				((FloatToken) a).getFloatValue() % 
				((FloatToken) b).getFloatValue());
	}
}
