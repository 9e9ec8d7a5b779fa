/*
 * Integer division of decimal operands. The quotient is truncated toward zero and cast to an
 * integer token. A zero divisor is reported as division by zero, and integer pairs go to
 * IntegerIDiv.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DecimalIDiv extends DecimalArithmetic {

	public DecimalIDiv(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		BigDecimal num = ((DecimalToken) a).getDecimalValue();
		BigDecimal div = ((DecimalToken) b).getDecimalValue();
		
		if (div.compareTo(ZERO) == 0) {
			reportUserError(XQueryDynamicException.DIV_BY_ZERO);
		}
		// Scale 0 with RoundingMode.DOWN drops the fraction toward zero. For example, -7.5 divided
		// by 2 is -3.75, which gives -3, not -4.
		num = num.divide(div, 0, RoundingMode.DOWN);
		return IntegerCast.fromDecimal(num, m_tokenFactory);
	}

	@Override
	protected Token operateInteger(IntegerToken num1, IntegerToken num2) throws XQueryException {
		return IntegerIDiv.operate(num1, num2, m_tokenFactory, m_sourceLoc);
	}
}
