/*
 * Computes the tangent of one double argument in radians: execute reads one token from the first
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

public final class Tan extends FunctionIterator {
    public Tan(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken x = (DoubleToken) m_subIters[0].next();
        if (x == null) return null;
        // For example, 1.0 gives about 1.5574. Near odd multiples of pi/2 the result is very large
        // but finite, since pi/2 is not exact as a double.
        return BasicTokenFactory.INSTANCE.createDouble(Math.tan(x.getDoubleValue()));
    }
}
