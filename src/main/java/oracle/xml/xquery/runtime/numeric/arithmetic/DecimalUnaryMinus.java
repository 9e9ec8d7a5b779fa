/*
 * Negates a numeric operand as a decimal. DecimalUnaryArithmetic has already turned an integer
 * operand into a decimal, so negating 5 gives decimal -5.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DecimalUnaryMinus  extends DecimalUnaryArithmetic {

	public DecimalUnaryMinus(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	/**
	 * Negating zero gives zero, since BigDecimal has no negative zero.
	 */
	@Override
	public final Token operate(Token a) throws XQueryException {
		return m_tokenFactory.createDecimal(((DecimalToken) a).getDecimalValue().negate());
	}
}
