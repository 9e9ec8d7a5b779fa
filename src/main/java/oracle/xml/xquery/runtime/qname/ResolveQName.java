package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:resolve-QName($qname, $element): the lexical QName resolved with the in-scope namespaces of
 * the element; a name without prefix takes the default namespace.
 */
public class ResolveQName extends ElementNamespaces
{
    /**
     * Creates the function over its arguments.
     */
    public ResolveQName(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token lexical = m_subIters[0].next();
        if (lexical == null)
            return null;
        String[] parts = split(((AtomicToken) lexical).serialize());
        // An unprefixed name looks up "", the default namespace; when none is bound it gets no
        // namespace.
        String uri = inScope(1).get(parts[0]);
        // Only an unbound prefix is an error: "x:a" with x unbound reports NO_NS_FOR_PREFIX, while
        // "a" without a default namespace resolves to a name without namespace.
        if (uri == null && !parts[0].isEmpty())
            reportUserError(XQueryDynamicException.NO_NS_FOR_PREFIX, parts[0]);
        return m_tokenFactory.createQName(uri == null ? "" : uri, parts[1], parts[0]);
    }
}
