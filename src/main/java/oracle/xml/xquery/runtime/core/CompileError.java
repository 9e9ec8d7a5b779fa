package oracle.xml.xquery.runtime.core;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Stands for a subexpression that failed to compile (the compiler reported why); evaluating it
 * raises XPST0003. Its arguments, the parts that did compile, are not evaluated.
 */
public class CompileError extends FunctionIterator
{
    /**
     * Creates the stand-in over the parts that compiled.
     */
    public CompileError(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Raises the error.
     */
    protected Token execute()
        throws XQueryException
    {
        // The error is raised only when the expression is evaluated. The arguments are never
        // opened or read.
        reportUserError(XQueryStaticException.INVAL_EXPR, "the expression did not compile");
        return null;
    }
}
