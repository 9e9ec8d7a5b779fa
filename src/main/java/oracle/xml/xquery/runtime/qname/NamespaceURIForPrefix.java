package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:namespace-uri-for-prefix($prefix, $element): the namespace URI the prefix (the default
 * namespace for the empty sequence or "") is bound to in the element, or the empty sequence.
 */
public class NamespaceURIForPrefix extends ElementNamespaces
{
    /**
     * Creates the function over its arguments.
     */
    public NamespaceURIForPrefix(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token prefix = m_subIters[0].next();
        // Argument 1 is the element; an empty prefix argument looks up "", the key of the default
        // namespace in the in-scope map.
        String uri = inScope(1).get(
            prefix == null ? "" : ((AtomicToken) prefix).serialize());
        // An unbound prefix gives the empty sequence, not an error.
        return uri == null ? null : m_tokenFactory.createURI(uri);
    }
}
