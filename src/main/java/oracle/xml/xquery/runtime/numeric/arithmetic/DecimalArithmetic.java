/*
 * Base for binary decimal operations. execute pulls one token from each of two sub-iterators and
 * sends integer pairs to operateInteger. A lone integer operand is promoted to decimal and the
 * pair goes to the subclass's operate. Subclasses supply operate and may override operateInteger
 * to keep integer arithmetic.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.ArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class DecimalArithmetic extends ArithmeticIterator {
	
	protected DecimalArithmetic(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}

	@Override
	protected Token execute() throws XQueryException {
		// An empty first operand gives an empty result, and the second operand is then never
		// pulled.
		Token a = m_subIters[0].next();
		if (a == null)
			return null;
		Token b = m_subIters[1].next();
		if (b == null)
			return null;

		// Only kind INTEGER is promoted. Any other kind passes through unchanged, and the
		// subclasses' operate casts it to DecimalToken.
		if (a.getKind() == Token.Kind.INTEGER) {
			if (b.getKind() == Token.Kind.INTEGER) {
				return operateInteger((IntegerToken)a, (IntegerToken)b);
			}
			a = m_tokenFactory.createDecimal((IntegerToken)a);
		}

		if (b.getKind() == Token.Kind.INTEGER) {
			b = m_tokenFactory.createDecimal((IntegerToken) b);
		}
		
		return operate(a, b);
	}

	protected Token operateInteger(IntegerToken num1, IntegerToken num2) throws XQueryException {
		return operate(m_tokenFactory.createDecimal(num1), m_tokenFactory.createDecimal(num2));
	}
}
