/*
 * Computes the arc cosine of one double argument: execute reads one token from the first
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

public final class ACos extends FunctionIterator {

    public ACos(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken x = (DoubleToken) m_subIters[0].next();
        if (x == null) return null;
        // Math.acos returns NaN for values outside -1 to 1, so 2.0 yields a NaN token and no
        // exception; 1.0 yields 0.0.
        return BasicTokenFactory.INSTANCE.createDouble(Math.acos(x.getDoubleValue()));
    }


}
