package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:QName($paramURI, $paramQName): the QName with the namespace URI (none when empty) and the
 * lexical QName, whose prefix is kept. A prefix without a namespace URI is an error (FOCA0002).
 */
public class MakeQName extends ElementNamespaces
{
    /**
     * Creates the function over its arguments.
     */
    public MakeQName(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token uri = m_subIters[0].next();
        // An empty sequence for the URI counts as the zero-length URI, which means no namespace.
        String ns = uri == null ? "" : ((AtomicToken) uri).serialize();
        String lexical = ((AtomicToken) m_subIters[1].next()).serialize();
        // parts[0] is the prefix ("" when there is none) and parts[1] the local part.
        String[] parts = split(lexical);
        // Only a prefix needs a namespace: QName("", "a:b") reports the error, while QName("",
        // "b") gives a name without namespace.
        if (ns.isEmpty() && !parts[0].isEmpty())
            reportUserError(XQueryDynamicException.INVALID_LEXICAL_VALUE, lexical);
        return m_tokenFactory.createQName(ns, parts[1], parts[0]);
    }
}
