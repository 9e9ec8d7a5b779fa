/*
 * Computes the square root of one double argument: execute reads one token from the first
 * sub-iterator, returns null if that token is null, and otherwise wraps the result in a new double
 * token.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Sqrt extends FunctionIterator {

    public Sqrt(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken x = (DoubleToken) m_subIters[0].next();
        if (x == null) return null;
        // For example, 2.0 gives about 1.41421 and -0.0 gives -0.0. Negative inputs give NaN, and
        // positive infinity stays infinity.
        return BasicTokenFactory.INSTANCE.createDouble(Math.sqrt(x.getDoubleValue()));
    }
}
