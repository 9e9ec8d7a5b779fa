/*
 * Returns the static context's base URI as a URI token, or the empty result when the static
 * context has none; it takes no arguments.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class BaseURIStatic extends FunctionIterator
{
    public  BaseURIStatic(Context context, Context staticContext, TokenIterator[] subIters)
    throws XQueryException
    {
        super(context, staticContext, subIters);
    }

    protected final void init() throws XQueryException
    {
        // Only the debug arity check runs, because execute reads nothing but the static context.
        if (XQRL.DEBUG_RUNTIME) assertArity(0, 0);
    }

    protected Token execute() throws XQueryException
    {
        AnyURI baseURI = m_staticContext.getBaseURI();
        return baseURI != null ? baseURI.createURIToken() : null;
    }
}
