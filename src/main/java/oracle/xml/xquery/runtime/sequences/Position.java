package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:position() where no focus is defined. In a path step or a predicate the compiler replaces the
 * call with the variable holding the context position, so this operator only runs where the
 * focus is undefined, and raises XPDY0002.
 */
public class Position extends FunctionIterator
{
    /**
     * Creates the function; it has no argument.
     */
    public Position(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        // Reached only where no focus is defined. It reports XPDY0002, naming position().
        reportUserError(XQueryDynamicException.DYNAMIC_CTX_VAL_UNDEF, "position()");
        return null;
    }
}
