/*
 * Tells whether a node has a child by reading the argument's first token and, for an element or
 * document, scanning its content tokens. The scan stops at the first token that counts as a child,
 * or at the node's end token, and the result is false for any other argument.
 */
package oracle.xml.xquery.runtime.node;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FunctionIterator;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * fn:has-children: whether the argument, a node or the empty sequence, has a child node.
 * Attributes, namespaces and the typed value of an element are not children.
 */
public class HasChildren extends FunctionIterator
{
    /**
     * Creates the function over its argument.
     */
    public HasChildren(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    protected Token execute()
        throws XQueryException
    {
        Token t = m_subIters[0].next();
        short kind = t == null ? Token.Kind.UNKNOWN : Token.Kind.getEffectiveKind(t);
        boolean result = false;
        if (kind == Token.Kind.BEGIN_ELEMENT || kind == Token.Kind.BEGIN_DOCUMENT)
        {
            TokenIterator in = m_subIters[0];
            // A full node token carries its whole node, so the scan reads from the node's own
            // source and skips its begin token; a streamed node is read on from the argument
            // itself.
            if (t.getKind() == Token.Kind.FULL_NODE)
            {
                in = ((FullNodeToken) t).getSource(false);
                in.open();
                in.next();
            }
            for (t = in.next(); t != null && !Token.Kind.isEnd(t); t = in.next())
            {
                kind = Token.Kind.getEffectiveKind(t);
                // A streamed attribute is skipped whole, so its value tokens are not taken for
                // children.
                if (kind == Token.Kind.BEGIN_ATTRIBUTE && Token.Kind.isBegin(t))
                {
                    in.skipToNextNode();
                }
                else if (kind != Token.Kind.BEGIN_ATTRIBUTE && kind != Token.Kind.NAMESPACE
                         && !Token.Kind.isSimple(t))
                {
                    result = true;
                    break;
                }
            }
            // Only the source opened here is closed; the argument stays open.
            if (in != m_subIters[0])
            {
                in.close();
            }
        }
        return m_tokenFactory.createBoolean(result);
    }
}
