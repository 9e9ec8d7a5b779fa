/*
 * Supplies the constant pi as a function iterator that reads nothing from its sub-iterators.
 */
package oracle.xml.xquery.runtime.numeric.math;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class Pi extends FunctionIterator {

    public Pi(Context staticCtx, Context dynamicCtx, TokenIterator[] subIters) {
        super(staticCtx, dynamicCtx, subIters);
    }

    @Override
    protected Token execute() throws XQueryException {
        // Returns the shared PI token instead of creating a new token, so every call hands back
        // the same object.
        return PI;
    }


    /**
     * Holds Math.PI, about 3.14159, as a double token that is built once when the class
     * initializes.
     */
    public static DoubleToken PI = BasicTokenFactory.INSTANCE.createDouble(Math.PI);
}
