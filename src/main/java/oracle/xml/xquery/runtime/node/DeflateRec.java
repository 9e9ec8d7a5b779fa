/*
 * Streams the single input while replacing each FULL_NODE token with the tokens of its source,
 * opened with getSource(true) where Deflate passes false. The current source is drained before the
 * next input token is read, and deinit closes any source still open.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public final class DeflateRec extends FirstOrderIterator
{
    private boolean m_done;
    /**
     * m_input is bound to the first sub-iterator in init; m_deflated is the open source of the
     * current full node, or null.
     */
    private TokenIterator m_input;
    private TokenIterator m_deflated;

    public DeflateRec(Context context, Context staticContext, TokenIterator subIters[])
    {
        super(context, staticContext, subIters);
        m_done = true;
    }

    /**
     * Builds an instance around the given iterator with null contexts and
     * BasicTokenFactory.INSTANCE as its token factory.
     */
    public static TokenIterator wrap(TokenIterator input)
    {
        DeflateRec deflate = new DeflateRec(null, null, new TokenIterator[] {
            input
        });
        deflate.setTokenFactory(BasicTokenFactory.INSTANCE);
        return deflate;
    }

    protected void init()
    {
        m_done = false;
        m_input = m_subIters[0];
        m_deflated = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if(m_done)
            return null;
        if(m_deflated != null)
        {
            Token token = m_deflated.next();
            if(token != null)
                return token;
            m_deflated.close();
            m_deflated = null;
        }
        Token token = m_input.next();
        if(token == null)
        {
            m_done = true;
            return null;
        }
        if(token.getKind() == Token.Kind.FULL_NODE)
        {
            FullNodeToken fnt = (FullNodeToken)token;
            m_deflated = fnt.getSource(true);
            m_deflated.open();
            // The first source token is returned at once; an empty source returns null here.
            return m_deflated.next();
        } else
        {
            return token;
        }
    }

    protected void deinit()
        throws XQueryException
    {
        m_done = true;
        if(m_deflated != null)
        {
            m_deflated.close();
            m_deflated = null;
        }
    }
}
