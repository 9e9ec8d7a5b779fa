package oracle.xml.xquery.schema;

import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Validates in TYPE mode, taking the validation name from the
 * second sub-iterator.
 */
public final class ValidatingIteratorType extends ValidatingIterator {
    public ValidatingIteratorType(Context staticContext, Context dynamicContext, TokenIterator[] sub_iters) {
        super(staticContext, dynamicContext, sub_iters);
    }

    /**
     * Requires a second sub-iterator, read by init() as the validation name.
     */
    @Override
    protected XMLValidator.ValidationMode getValidationMode() {
        return XMLValidator.ValidationMode.TYPE;
    }
}
