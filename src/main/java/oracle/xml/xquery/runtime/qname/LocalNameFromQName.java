/*
 * Implements fn:local-name-from-QName: execute reads one token of the argument and returns the
 * QName's local part through ncname, or null, the empty sequence, when the argument is empty.
 */
package oracle.xml.xquery.runtime.qname;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:local-name-from-QName($arg): the local part of the QName.
 */
public class LocalNameFromQName extends ElementNamespaces
{
    /**
     * Creates the function over its arguments.
     */
    public LocalNameFromQName(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        // A non-null token is cast to QNameToken, so any other kind of token fails with a
        // ClassCastException.
        return t == null ? null : ncname(((QNameToken) t).getName());
    }
}
