/*
 * Divides two numeric operands as decimals, rounding the quotient to 18 fractional digits. A zero
 * divisor is reported as a division-by-zero error, and two integer operands go to IntegerDiv
 * instead.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import java.math.BigDecimal;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DecimalDiv extends DecimalArithmetic {

	public DecimalDiv(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		BigDecimal num = ((DecimalToken) a).getDecimalValue();
		BigDecimal div = ((DecimalToken) b).getDecimalValue();
		// compareTo is used rather than equals, so a zero of any scale, such as 0.00, counts as
		// zero.
		if (div.compareTo(ZERO) == 0) {
			reportUserError(XQueryDynamicException.DIV_BY_ZERO);
		}
		// Scale 18 fixes the number of fractional digits even for exact quotients, so 2 divided by
		// 4 gives 0.500000000000000000.
		num = num.divide(div, 18, XQRL.DECIMAL_ROUNDING);
		return m_tokenFactory.createDecimal(num);
	}

	@Override
	protected final Token operateInteger(IntegerToken num1, IntegerToken num2) throws XQueryException {
		return IntegerDiv.operate(num1, num2, m_tokenFactory, m_sourceLoc);
	}
}
