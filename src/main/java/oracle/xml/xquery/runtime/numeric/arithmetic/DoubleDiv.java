/*
 * Divides two double operands with IEEE arithmetic and returns the raw quotient token without any
 * error checks.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DoubleDiv extends ArithmeticIterator {

	public DoubleDiv(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	/**
	 * The sign of a zero divisor matters: 1 / 0.0 is positive infinity, but 1 / -0.0 is negative
	 * infinity.
	 */
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		// No zero check needed: dividing by zero yields NaN or a signed infinity.
		return m_tokenFactory.createDouble(
				((DoubleToken) a).getDoubleValue() / 
				((DoubleToken) b).getDoubleValue());
	}
}
