package oracle.xml.xquery.runtime.qname;

import java.util.Iterator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:in-scope-prefixes($element): the prefixes of the in-scope namespaces of the element, ""
 * for a default namespace, xml included.
 */
public class InScopePrefixes extends FirstOrderIterator
{
    private Iterator<String> m_prefixes;

    /**
     * Creates the function over its argument.
     */
    public InScopePrefixes(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        m_prefixes = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        // The namespace map is built on the first call only, so the element argument is read once;
        // init clears it so a reopened iterator builds it again.
        if (m_prefixes == null)
            m_prefixes = ElementNamespaces.inScope(m_context, m_staticContext,
                m_tokenFactory, m_subIters[0]).keySet().iterator();
        // Returning null once the keys run out ends the sequence; the prefixes come in the key
        // set's order.
        return m_prefixes.hasNext() ? m_tokenFactory.createString(m_prefixes.next()) : null;
    }
}
