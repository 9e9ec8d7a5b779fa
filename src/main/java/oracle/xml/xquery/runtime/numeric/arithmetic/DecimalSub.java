/*
 * Subtracts the second numeric operand from the first as exact decimals, or through IntegerSub
 * when both are integers. Promotion and empty operands are handled by DecimalArithmetic.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DecimalSub extends DecimalArithmetic {

	public DecimalSub(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	/**
	 * The first token pulled is the minuend, so 1 - 2.5 gives -1.5.
	 */
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		return m_tokenFactory.createDecimal(((DecimalToken) a).getDecimalValue().subtract(((DecimalToken) b).getDecimalValue()));
	}

	@Override
	protected final Token operateInteger(IntegerToken num1, IntegerToken num2) throws XQueryException {
		return IntegerSub.operate(num1, num2, m_tokenFactory);
	}
}
