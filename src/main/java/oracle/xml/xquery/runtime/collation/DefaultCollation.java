package oracle.xml.xquery.runtime.collation;

import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:default-collation(): the URI of the default collation of the static context.
 */
public class DefaultCollation extends FunctionIterator
{
    /**
     * Creates the function.
     */
    public DefaultCollation(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
    {
        // The URI is returned as the static context holds it; it is not checked against the
        // supported collations.
        return m_tokenFactory.createString(m_staticContext.getDefaultCollation());
    }
}
