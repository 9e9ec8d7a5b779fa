/*
 * Multiplies two numeric operands exactly as decimals, or through IntegerMul when both are
 * integers. DecimalArithmetic handles promotion and empty operands.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DecimalMul extends DecimalArithmetic {

	public DecimalMul(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	/**
	 * BigDecimal multiply is exact, and the result's scale is the sum of the operand scales, so
	 * 1.5 * 0.25 gives 0.375.
	 */
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		return m_tokenFactory.createDecimal(((DecimalToken) a).getDecimalValue().multiply(((DecimalToken) b).getDecimalValue()));
	}

	@Override
	protected final Token operateInteger(IntegerToken num1, IntegerToken num2) throws XQueryException {
		return IntegerMul.operate(num1, num2, m_tokenFactory);
	}
}
