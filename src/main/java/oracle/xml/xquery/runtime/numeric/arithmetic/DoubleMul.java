/*
 * Multiplies two double operands with IEEE arithmetic and no error checks. Overflow gives an
 * infinity, and infinity times zero gives NaN.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DoubleMul extends ArithmeticIterator {

	public DoubleMul(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	/**
	 * The operands must already be DoubleTokens, because operate casts them.
	 */
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		
		return m_tokenFactory.createDouble(
				((DoubleToken) a).getDoubleValue() * 
				((DoubleToken) b).getDoubleValue());
	}
}
