/*
 * Adds two double operands with plain IEEE arithmetic and reports no error. Overflow gives an
 * infinity, and a NaN operand gives NaN.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DoubleAdd extends ArithmeticIterator {

	public DoubleAdd(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	/**
	 * Both operands are cast to DoubleToken, so they must already be doubles when operate is
	 * called.
	 */
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		return m_tokenFactory.createDouble(
				((DoubleToken) a).getDoubleValue() + 
				((DoubleToken) b).getDoubleValue());
	}
}
