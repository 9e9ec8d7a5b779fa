package oracle.xml.xquery.runtime.xquf;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:put($node, $uri): the pending put of the node under the URI, resolved against the static
 * base URI: BEGIN_PUT, the tokens of the node, END_PUT. The node must be a document or an element
 * (FOUP0001) and the URI valid (FOUP0002).
 */
public class Put extends FirstOrderIterator
{
    /** 0 before BEGIN_PUT, 1 in the node, 2 after END_PUT. */
    private int m_state;

    /** The first token of the node, read before BEGIN_PUT is returned. */
    private Token m_first;

    /**
     * Creates the put of the node of the first argument under the URI of the second.
     */
    public Put(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Starts again before BEGIN_PUT.
     */
    protected void init()
    {
        m_state = 0;
        m_first = null;
    }

    /**
     * Returns BEGIN_PUT, the tokens of the node, then END_PUT.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        switch (m_state)
        {
        case 0:
            // The first token is read before BEGIN_PUT is returned, so a bad node is reported
            // before any token goes out.
            m_first = m_subIters[0].next();
            // An empty first argument gives kind 0 and raises FOUP0001.
            short kind = m_first == null ? 0 : Token.Kind.getEffectiveKind(m_first);
            if (kind != Token.Kind.BEGIN_ELEMENT && kind != Token.Kind.BEGIN_DOCUMENT)
                reportUserError(XQueryUpdateException.FOUP0001);
            // Kept past later next() calls, so it is materialized.
            m_first = m_first.materialize();
            // This is null for an empty second argument; the resulting exception is caught below
            // and reported as FOUP0002 with "()".
            StringToken uri = (StringToken) m_subIters[1].next();
            String resolved = null;
            try
            {
                resolved = new AnyURI(uri.getStringValue()).resolveAgainstBaseURI(m_staticContext)
                    .serialize();
            }
            catch (XQueryException | RuntimeException e)
            {
                reportUserError(XQueryUpdateException.FOUP0002, e,
                                uri == null ? "()" : uri.getStringValue());
            }
            m_state = 1;
            return m_tokenFactory.beginPut(resolved);
        case 1:
            // The first token read goes out first, then the rest of the argument until it ends.
            Token t = m_first != null ? m_first : m_subIters[0].next();
            m_first = null;
            if (t != null)
                return t;
            m_state = 2;
            return m_tokenFactory.endPut();
        default:
            // Once END_PUT has been returned, every later call returns null.
            return null;
        }
    }
}
