/*
 * Computes the arc sine of one double argument: execute reads one token from the first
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

public final class ASin extends FunctionIterator {
    public ASin(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken x = (DoubleToken) m_subIters[0].next();
        if (x == null) return null;
        // Values outside -1 to 1 give NaN from Math.asin; for example, 1.0 gives about 1.5708
        // (pi/2).
        return BasicTokenFactory.INSTANCE.createDouble(Math.asin(x.getDoubleValue()));
    }
}
