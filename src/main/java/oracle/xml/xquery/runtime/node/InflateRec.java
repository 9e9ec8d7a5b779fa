/*
 * Rebuilds node items from a flat stream recursively. At each begin-attribute, begin-document or
 * begin-element token, fetchNext hands one item's tokens to inflate and returns the materialized
 * full node; any other token passes through. inflate nests each attribute and element child as its
 * own full-node token inside the parent's buffer.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class InflateRec extends FirstOrderIterator
{
    private boolean m_done;

    public InflateRec(Context context, Context staticContext, TokenIterator subIters[])
    {
        super(context, staticContext, subIters);
        m_done = true;
    }

    protected void init()
    {
        m_done = false;
    }

    protected Token fetchNext()
        throws XQueryException
    {
        if(m_done)
            return null;
        Token tok = m_subIters[0].peekNext();
        if(tok == null)
        {
            m_done = true;
            return null;
        }
        Token token;
        switch(tok.getKind())
        {
        case Token.Kind.BEGIN_ATTRIBUTE:
        case Token.Kind.BEGIN_DOCUMENT:
        case Token.Kind.BEGIN_ELEMENT:
            ItemIterator item = new ItemIterator(m_subIters[0]);
            item.open();
            FullNodeToken fnt = inflate(item, m_tokenFactory);
            // The result is materialized before the item iterator closes.
            token = fnt.materialize();
            item.close();
            break;

        default:
            token = m_subIters[0].next();
            break;
        }
        return token;
    }

    /**
     * The buffer holds the begin token, nested full nodes and the other tokens unchanged. Size
     * counts each comment, namespace, PI and text token once and each nested child as its own size
     * plus one. An element holding one attribute whose content is one atomic value, plus one text
     * node, gets size 2.
     */
    public static FullNodeToken inflate(TokenIterator it, TokenFactory tf)
        throws XQueryException
    {
        TokenBuffer buffer = new TokenBuffer();
        int size = 0;
        NodeToken tok = (NodeToken)it.next();
        // An already inflated node is returned unchanged.
        if(tok.getKind() == Token.Kind.FULL_NODE)
            return (FullNodeToken)tok;
        Identifier id = tok.getID();
        for(buffer.add(tok); it.hasNext();)
        {
            switch(it.peekNext().getKind())
            {
            case Token.Kind.BEGIN_ATTRIBUTE:
            case Token.Kind.BEGIN_ELEMENT:
                ItemIterator item = new ItemIterator(it);
                item.open();
                FullNodeToken fnt = inflate(item, tf);
                size += fnt.getSize() + 1;
                buffer.add(fnt);
                item.close();
                break;

            case Token.Kind.BEGIN_DOCUMENT:
                // A document inside a node is rejected with IllegalArgumentException.
                throw new IllegalArgumentException();

            case Token.Kind.COMMENT:
            case Token.Kind.NAMESPACE:
            case Token.Kind.PI:
            case Token.Kind.TEXT:
                size++;
                // fall through

            default:
                buffer.add(it.next());
                break;
            }
        }

        return tf.createFullNode(buffer, size, id);
    }

    protected void deinit()
    {
        m_done = true;
    }
}
