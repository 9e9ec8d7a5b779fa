/*
 * Computes the two-argument arc tangent: execute reads y from the first sub-iterator and then x
 * from the second, and wraps Math.atan2(y, x) in a new double token.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class ATan2 extends FunctionIterator {

    public ATan2(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken y = (DoubleToken) m_subIters[0].next();
        DoubleToken x = (DoubleToken) m_subIters[1].next();

        // The order of arguments matters. Here y is first, so y=1 with x=0 gives about 1.5708
        // (pi/2), while y=0 with x=1 gives 0.0. The result is in radians, between -pi and pi.
        double atan2 = Math.atan2(y.getDoubleValue(), x.getDoubleValue());
        return BasicTokenFactory.INSTANCE.createDouble(atan2);
    }
}
