package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:namespace-uri-from-QName($arg): the namespace URI of the QName, the zero-length URI when it
 * has none.
 */
public class NamespaceURIFromQName extends ElementNamespaces
{
    /**
     * Creates the function over its arguments.
     */
    public NamespaceURIFromQName(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        if (t == null)
            return null;
        String uri = ((QNameToken) t).getURI();
        // A QName without namespace gives the zero-length URI, never the empty sequence; only an
        // empty argument gives the empty sequence.
        return m_tokenFactory.createURI(uri == null ? "" : uri);
    }
}
