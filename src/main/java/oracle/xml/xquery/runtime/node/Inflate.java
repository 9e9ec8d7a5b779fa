/*
 * Turns a flat token stream back into node items. The whole input is first copied into a
 * MaterializedTokenStream; then each begin-attribute, begin-document or begin-element token is
 * packed with its subtree into one full-node token, while other tokens pass through. The item
 * iterator over a subtree is created before countAndSkipDescendants moves the main iterator past
 * it. The copied tokens, the descendant count and the begin token's ID then feed createFullNode.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.iterators.MaterializedTokenStream;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class Inflate extends FirstOrderIterator
{
    private boolean m_done;
    private TokenIterator m_iter;
    /**
     * Created on the first fetch after init and dropped by deinit.
     */
    private MaterializedTokenStream m_buffer;

    public Inflate(Context context, Context staticContext, TokenIterator subIters[])
    {
        super(context, staticContext, subIters);
        m_done = true;
        m_iter = null;
        m_buffer = null;
    }

    protected void init()
    {
        m_done = false;
        m_buffer = null;
        m_iter = null;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if(m_done)
            return null;
        if(m_buffer == null)
        {
            m_buffer = MaterializedTokenStream.create().init(m_subIters[0]);
            m_iter = m_buffer.createIterator();
            m_iter.open();
        }
        Token tok = m_iter.peekNext();
        if(tok == null)
        {
            m_iter.close();
            m_iter = null;
            m_done = true;
            return null;
        }
        Token token;
        switch(tok.getKind())
        {
        default:
            token = m_iter.next();
            break;

        case Token.Kind.BEGIN_ATTRIBUTE:
        case Token.Kind.BEGIN_DOCUMENT:
        case Token.Kind.BEGIN_ELEMENT:
            int size;
            TokenIterator sub;
            Identifier id;
            TokenBuffer buffer;
            // Must be created while m_iter still sits on the begin token; the skip below moves
            // m_iter past the subtree.
            sub = m_buffer.createItemIterator(m_iter);
            size = countAndSkipDescendants(m_iter);
            id = ((NodeToken)tok).getID();
            buffer = new TokenBuffer();
            sub.open();
            buffer.addAll(sub);
            sub.close();
            token = m_tokenFactory.createFullNode(buffer, size, id);
            break;
        }
        return token;
    }

    protected void deinit()
        throws XQueryException
    {
        if(m_iter != null)
        {
            m_iter.close();
            m_iter = null;
        }
        m_buffer = null;
        m_done = true;
    }

    // Skips the begin token and its subtree, counting the descendant nodes.
    private int countAndSkipDescendants(TokenIterator ti)
        throws XQueryException
    {
        int size = 0;
        int count = 1;
        // Consumes the begin token, which is not counted.
        ti.next();
        // For a nested node token, its end, one non-nested node token and the closing end, size
        // reaches 2 and count runs 1, 2, 1, 0.
        while(count > 0)
        {
            short kind = ti.next().getKind();
            if(Token.Kind.isNode(kind))
            {
                size++;
                if(Token.Kind.isNested(kind))
                    count++;
            } else
            if(Token.Kind.isEnd(kind))
                count--;
        }

        return size;
    }
}
