/*
 * Computes the natural logarithm of one double argument: execute reads one token from the first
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

public final class Log extends FunctionIterator {

    public Log(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        DoubleToken x = (DoubleToken) m_subIters[0].next();
        if (x == null) return null;
        // For example, Math.E gives 1.0. An input of 0.0 gives negative infinity and any negative
        // input gives NaN, and both come back as tokens, not errors.
        return BasicTokenFactory.INSTANCE.createDouble(Math.log(x.getDoubleValue()));
    }
}
