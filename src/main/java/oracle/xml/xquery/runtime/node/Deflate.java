/*
 * Flattens full-node tokens one level: each FULL_NODE from the single input is replaced by the
 * tokens of its source, opened with getSource(false), while every other token passes through
 * unchanged. fetchNext drains the current source before pulling the next input token, and deinit
 * closes a source left open.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Deflate extends FirstOrderIterator
{
    /**
     * Starts true, so fetches before init return null.
     */
    private boolean m_done = true;
    private TokenIterator m_nodeIterator = null;

    public Deflate(Context context, Context staticContext, TokenIterator subIters[])
    {
        super(context, staticContext, subIters);
    }

    protected void init()
    {
        m_done = false;
        m_nodeIterator = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if(m_done)
            return null;
        if(m_nodeIterator != null)
        {
            if(m_nodeIterator.hasNext())
                return m_nodeIterator.next();
            // A drained source is closed before the next input token is read.
            m_nodeIterator.close();
            m_nodeIterator = null;
        }
        Token tok = m_subIters[0].next();
        if(tok == null)
        {
            m_done = true;
            return null;
        }
        if(tok.getKind() == Token.Kind.FULL_NODE)
        {
            FullNodeToken fnt = (FullNodeToken)tok;
            m_nodeIterator = fnt.getSource(false);
            m_nodeIterator.open();
            // A full node must yield at least one token; an empty source raises
            // IllegalArgumentException.
            if(m_nodeIterator.hasNext())
                return m_nodeIterator.next();
            else
                throw new IllegalArgumentException();
        } else
        {
            return tok;
        }
    }

    protected void deinit()
        throws XQueryException
    {
        if(m_nodeIterator != null)
        {
            m_nodeIterator.close();
            m_nodeIterator = null;
        }
        m_done = true;
    }
}
