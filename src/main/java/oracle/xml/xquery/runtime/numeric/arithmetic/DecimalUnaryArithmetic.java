/*
 * Base for one-operand decimal operations. execute pulls a single token and returns null when the
 * operand is empty. Otherwise it promotes an integer to decimal and passes it to the subclass's
 * operate.
 */
package oracle.xml.xquery.runtime.numeric.arithmetic;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.arithmetic.UnaryArithmeticIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class DecimalUnaryArithmetic extends UnaryArithmeticIterator {
	
	protected DecimalUnaryArithmetic(Context ctx, Context common, TokenIterator[] args) {
		super(ctx, common, args);
	}

	@Override
	protected Token execute() throws XQueryException {
		Token a = m_subIters[0].next();
		if (a == null)
			return null;

		// There is no integer path here, so for an integer input operate only ever receives a
		// decimal.
		if (a.getKind() == Token.Kind.INTEGER) {
			a = m_tokenFactory.createDecimal((IntegerToken)a);
		}
		return operate(a);
	}
}
