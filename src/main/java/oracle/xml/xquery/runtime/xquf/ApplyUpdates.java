package oracle.xml.xquery.runtime.xquf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Applies the pending updates of the argument, after reading all of it (upd:applyUpdates): the
 * puts store their nodes under their URIs, after the node updates. The stores of this engine
 * keep no changes, so the node updates are applied to the nodes of the puts: a put of an updated
 * document (or of the context item) stores the updated tree, and an update of a node that no put
 * stores has no lasting effect. The other tokens of the argument are returned.
 */
public class ApplyUpdates extends FirstOrderIterator
{
    private TokenIterator m_out;

    /**
     * Creates the application of the updates of the argument.
     */
    public ApplyUpdates(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Reads the argument and applies its updates.
     */
    protected void init()
        throws XQueryException
    {
        TokenBuffer values = new TokenBuffer();
        List<Token> puts = new ArrayList<Token>();
        List<TokenBuffer> nodes = new ArrayList<TokenBuffer>();
        Map<Identifier, List<Token>> updates = new HashMap<Identifier, List<Token>>();
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
        {
            if (t.getKind() == Token.Kind.BEGIN_PUT)
            {
                puts.add(t.materialize());
                TokenBuffer node = new TokenBuffer();
                for (Token u = m_subIters[0].next(); u.getKind() != Token.Kind.END_PUT;
                     u = m_subIters[0].next())
                    node.add(u);
                nodes.add(node);
            }
            else if (!Token.Kind.isUpdatePrimitive(t))
                values.add(t);
            else
            {
                Identifier target = ((TargetUpdatePrimitiveToken) t).getTarget();
                if (target != null)
                    updates.computeIfAbsent(target, k -> new ArrayList<Token>())
                        .add(t.materialize());
            }
        }
        for (int i = 0; i < puts.size(); i++)
        {
            TokenBuffer node = nodes.get(i);
            if (!updates.isEmpty())
                node = TransformIterator.apply(node, updates, m_context, m_tokenFactory);
            ApplyPuts.put(puts.get(i), node.iterator(), m_context, m_staticContext, m_sourceLoc);
        }
        m_out = values.iterator();
        m_out.open();
    }

    /**
     * Returns the next token of the argument that is not an update.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        return m_out.next();
    }
}
