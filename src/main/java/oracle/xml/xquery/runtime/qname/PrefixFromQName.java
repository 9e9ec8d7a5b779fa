package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:prefix-from-QName($arg): the prefix of the QName, or the empty sequence when it has none.
 */
public class PrefixFromQName extends ElementNamespaces
{
    /**
     * Creates the function over its arguments.
     */
    public PrefixFromQName(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        String prefix = t == null ? null : ((QNameToken) t).getPrefix();
        // A null prefix and a zero-length prefix both mean no prefix and give the empty sequence,
        // so ncname is never called with "".
        return prefix == null || prefix.isEmpty() ? null : ncname(prefix);
    }
}
