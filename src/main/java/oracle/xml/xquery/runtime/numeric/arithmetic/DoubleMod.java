package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Double remainder that never raises an error.
 */
public class DoubleMod extends ArithmeticIterator {

	public DoubleMod(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}
	
	@Override
	public final Token operate(Token a, Token b) throws XQueryException {
		// No zero error is raised: a zero divisor, a NaN operand or an infinite dividend
		// yields NaN; an infinite divisor or a zero dividend yields the dividend.
		// Otherwise the result takes the sign of the dividend.
		
		double firstNumber = ((DoubleToken) a).getDoubleValue();
		double secondNumber = ((DoubleToken) b).getDoubleValue();
		
		// NaN checks come first so NaN with an infinite divisor still gives NaN.
		if (Double.isNaN(firstNumber) || Double.isNaN(secondNumber) 
				|| secondNumber == 0 || Double.isInfinite(firstNumber)) {
			return m_tokenFactory.createDouble(Double.NaN);
		}
		
		if (Double.isInfinite(secondNumber) || firstNumber == 0) {
			return m_tokenFactory.createDouble(firstNumber);
		}
		
		double sign=1;
		if(firstNumber<0) {
			sign=-1;
		}
		firstNumber=Math.abs(firstNumber);
		secondNumber=Math.abs(secondNumber);
		// On absolute values floor equals truncation: 7.5 mod 2 is 7.5 - 3*2 = 1.5, and -7.5 mod 2
		// is -1.5.
		double modulus=firstNumber-Math.floor(firstNumber/secondNumber)*secondNumber;
		return m_tokenFactory.createDouble(sign*modulus);

	}
}
