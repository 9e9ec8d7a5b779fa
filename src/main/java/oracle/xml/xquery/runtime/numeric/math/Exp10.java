/*
 * Computes ten raised to one double argument: execute reads one token from the first sub-iterator,
 * returns null if that token is null, and otherwise wraps the result in a new double token.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Exp10 extends FunctionIterator {

    public Exp10(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken x = (DoubleToken) m_subIters[0].next();
        if (x == null) return null;
        // Uses Math.pow with base 10.0, so 2.0 gives 100.0 and -1.0 gives 0.1; exponents above
        // about 308.25 overflow to infinity.
        return BasicTokenFactory.INSTANCE.createDouble(Math.pow(10.0, x.getDoubleValue()));
    }
}
