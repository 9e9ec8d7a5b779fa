/*
 * Runs the validating iterator in LAX mode. Only the three-argument constructor is offered, so no
 * fixed validation name is ever set.
 */
package oracle.xml.xquery.schema;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class ValidatingIteratorLax extends ValidatingIterator {
    public ValidatingIteratorLax(Context staticContext, Context dynamicContext, TokenIterator[] sub_iters) {
        super(staticContext, dynamicContext, sub_iters);
    }

    @Override
    protected XMLValidator.ValidationMode getValidationMode() {
        return XMLValidator.ValidationMode.LAX;
    }
}
