/*
 * Adds two numeric operands, giving an exact decimal sum when at least one operand is a decimal.
 * When both operands are integers, it passes them to IntegerAdd instead.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DecimalAdd extends DecimalArithmetic {

	public DecimalAdd(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	/**
	 * Both operands are already decimals here, because DecimalArithmetic promotes integers first.
	 * BigDecimal addition is exact, so 1.5 + 2.25 gives 3.75.
	 */
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		return m_tokenFactory.createDecimal(((DecimalToken) a).getDecimalValue().add(((DecimalToken) b).getDecimalValue()));
	}

	@Override
	protected final Token operateInteger(IntegerToken num1, IntegerToken num2) throws XQueryException {
		return IntegerAdd.operate(num1, num2, m_tokenFactory);
	}
}
