/*
 * Decimal remainder whose sign follows the dividend. It works on absolute values and restores the
 * sign at the end. A zero divisor is reported as division by zero, and integer pairs go to
 * IntegerMod.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class DecimalMod extends DecimalArithmetic {

	public DecimalMod(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		BigDecimal a1 = ((DecimalToken) a).getDecimalValue();
		BigDecimal b1 = ((DecimalToken) b).getDecimalValue();
		
		if (b1.compareTo(ZERO) == 0) {
			reportUserError(XQueryDynamicException.DIV_BY_ZERO);
		}
		// A zero dividend is returned as it is, keeping its scale.
		if (a1.signum() == 0) {
			return m_tokenFactory.createDecimal(a1);
		}
		
		boolean isMinus = (a1.signum() < 0);

		a1 = a1.abs();
		b1 = b1.abs();
		
		// With both values non-negative, FLOOR is the same as truncation. For -7 mod 2: 7 divided
		// by 2 floors to 3, 7 - 2*3 = 1, and the result is negated to -1.
		BigDecimal c = a1.divide(b1, 0, RoundingMode.FLOOR);
		a1 = a1.subtract(b1.multiply(c));
		
		if (isMinus) {
			a1 = a1.negate();
		}

		return m_tokenFactory.createDecimal(a1);
	}

	@Override
	protected final Token operateInteger(IntegerToken num1, IntegerToken num2) throws XQueryException {
		return IntegerMod.operate(num1, num2, m_tokenFactory, m_sourceLoc);
	}
}
