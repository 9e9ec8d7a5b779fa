package oracle.xml.xquery.runtime.xquf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.node.GenerateNodeIds;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Applies the pending updates of the argument, after reading all of it (upd:applyUpdates): the
 * puts store their nodes under their URIs, after the node updates. The stores of this engine
 * keep no changes, so the node updates are applied to the nodes of the puts: a put of an updated
 * document (or of the context item) stores the updated tree, and an update of a node that no put
 * stores lasts only in a scripting run, which {@link #apply} gives it to. The other tokens of the
 * argument are returned.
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
     * Applies the node updates of a pending update list to the values that hold their targets,
     * as the updates of a scripting statement are applied before the next one runs: each item of
     * a value that holds a target is replaced by its updated copy, stored again so that its
     * nodes have identities. A document that holds a target is kept updated in the context's
     * updated documents, which fn:doc reads.
     */
    public static void apply(TokenBuffer pending, Collection<TokenBuffer> values, Context context,
                             TokenFactory tokenFactory)
        throws XQueryException
    {
        Map<Identifier, List<Token>> updates = new HashMap<Identifier, List<Token>>();
        for (int i = 0; i < pending.size(); i++)
        {
            Token t = pending.get(i);
            if (t.getKind() == Token.Kind.BEGIN_PUT)
            {
                while (pending.get(i).getKind() != Token.Kind.END_PUT)
                    i++;
            }
            else if (Token.Kind.isUpdatePrimitive(t) && ((TargetUpdatePrimitiveToken) t).getTarget() != null)
                updates.computeIfAbsent(((TargetUpdatePrimitiveToken) t).getTarget(), k -> new ArrayList<Token>())
                    .add(t.materialize());
        }
        for (TokenBuffer value : values)
        {
            TokenBuffer out = new TokenBuffer();
            boolean changed = false;
            for (int i = 0, n; i < value.size(); i += n)
            {
                TokenBuffer item = new TokenBuffer();
                boolean target = false;
                n = 0;
                for (int depth = 0; n == 0 || depth > 0; n++)
                {
                    Token t = value.get(i + n);
                    depth += Token.Kind.isBegin(t) ? 1 : Token.Kind.isEnd(t) ? -1 : 0;
                    target |= n > 0 && Token.Kind.isNode(t) && !Token.Kind.isEnd(t)
                        && updates.containsKey(PendingUpdates.nodeId(t));
                    item.add(t);
                }
                // the item's node is no child here: the updates that its parent makes leave it
                Identifier root = Token.Kind.isNode(item.get(0)) ? PendingUpdates.nodeId(item.get(0)) : null;
                List<Token> all = updates.get(root);
                List<Token> own = new ArrayList<Token>();
                for (Token u : all == null ? Collections.<Token>emptyList() : all)
                {
                    short kind = u.getKind();
                    if (kind != Token.Kind.REPLACE_NODE && kind != Token.Kind.INSERT_BEFORE
                        && kind != Token.Kind.INSERT_AFTER && kind != Token.Kind.DELETE)
                        own.add(u);
                }
                if (!target && own.isEmpty())
                {
                    out.addAll(item);
                    continue;
                }
                if (all != null)
                    updates.put(root, own);
                TokenIterator in = TransformIterator.apply(item, updates, context, tokenFactory).iterator();
                if (all != null)
                    updates.put(root, all);
                in.open();
                TokenIterator stored = GenerateNodeIds.store(in, null, DataSource.Kind.THIN, context);
                in.close();
                stored.open();
                out.addAll(stored);
                stored.close();
                changed = true;
            }
            if (changed)
            {
                value.clear();
                value.addAll(out);
            }
        }
        Set<DataSource> documents = new HashSet<DataSource>();
        for (Identifier target : updates.keySet())
        {
            DataSource ds = target.getDataSource();
            String uri = ds.getDataSourceIdManager().getUri(ds.getId());
            if (uri == null || !documents.add(ds))
                continue;
            Identifier root = target;
            for (Identifier parent = ds.getParent(root); parent != null; parent = ds.getParent(parent))
                root = parent;
            TokenBuffer document = new TokenBuffer();
            document.add(ds.getNode(root));
            TokenIterator in = DeflateRec.wrap(document.iterator());
            in.open();
            document = new TokenBuffer();
            document.addAll(in);
            in.close();
            context.getUpdatedDocuments().put(uri, TransformIterator.apply(document, updates, context, tokenFactory));
        }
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
