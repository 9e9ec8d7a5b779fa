package oracle.xml.xquery.runtime.xquf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.node.DeflateRec;
import oracle.xml.xquery.runtime.node.GenerateNodeIds;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.FullNodeToken;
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
        // Values go to their own buffer so that they are returned only after every put has been
        // stored.
        TokenBuffer values = new TokenBuffer();
        List<Token> puts = new ArrayList<Token>();
        List<TokenBuffer> nodes = new ArrayList<TokenBuffer>();
        Map<Identifier, List<Token>> updates = new HashMap<Identifier, List<Token>>();
        for (Token t = m_subIters[0].next(); t != null; t = m_subIters[0].next())
        {
            if (t.getKind() == Token.Kind.BEGIN_PUT)
            {
                // The token is kept after the argument moves on, so it is materialized.
                puts.add(t.materialize());
                TokenBuffer node = new TokenBuffer();
                // Every token up to END_PUT is the node of this put; END_PUT itself is dropped.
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
                // An update with no target acts on a new node that no store holds, so it is left
                // out.
                if (target != null)
                    updates.computeIfAbsent(target, k -> new ArrayList<Token>())
                        .add(t.materialize());
            }
        }
        for (int i = 0; i < puts.size(); i++)
        {
            TokenBuffer node = nodes.get(i);
            // With no node updates the put stores its node as read.
            if (!updates.isEmpty())
                node = TransformIterator.apply(node, updates, m_context, m_tokenFactory, null);
            // Puts are stored in the order they were read.
            ApplyPuts.put(puts.get(i), node.iterator(), m_context, m_staticContext, m_sourceLoc);
        }
        m_out = values.iterator();
        m_out.open();
    }

    /**
     * Applies the node updates of a pending update list to the values that hold their targets,
     * as the updates of a scripting statement are applied before the next one runs: the updates
     * of a tree are applied once, to its root, the result is stored again so that its nodes have
     * identities, and each item of a value that is a node of the tree becomes the node at its
     * place in the stored result. A node that the updates take out of its parent (replace,
     * delete, new element content) is the root of a tree of its own. A document that holds a
     * target is kept updated in the context's updated documents, which fn:doc reads, and stored
     * under its URI as fn:doc stores it.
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
                // Skips the tokens of a put; the i++ of the loop then steps past END_PUT.
                while (pending.get(i).getKind() != Token.Kind.END_PUT)
                    i++;
            }
            else if (Token.Kind.isUpdatePrimitive(t) && ((TargetUpdatePrimitiveToken) t).getTarget() != null)
                updates.computeIfAbsent(((TargetUpdatePrimitiveToken) t).getTarget(), k -> new ArrayList<Token>())
                    .add(t.materialize());
        }
        // the trees that hold a target, up to the whole tree; the whole trees are made first
        Set<Identifier> sources = new TreeSet<Identifier>(DataSourceIdManager::compareDataSources);
        Set<Identifier> roots = new HashSet<Identifier>();
        for (Identifier target : updates.keySet())
        {
            DataSource ds = target.getDataSource();
            sources.add(target);
            // Walks up from the target, adding the root of each tree it passes. It stops at a
            // whole tree or at a root already added, whose ancestors are then already in roots.
            for (Identifier root = root(target, updates); roots.add(root) && ds.getParent(root) != null; )
                root = root(ds.getParent(root), updates);
        }
        Map<Identifier, TokenBuffer> trees = new HashMap<Identifier, TokenBuffer>();
        Map<Identifier, Integer> places = new HashMap<Identifier, Integer>();
        for (Identifier root : roots)
        {
            if (root.getDataSource().getParent(root) == null)
                tree(root, updates, trees, places, context, tokenFactory);
        }
        for (TokenBuffer value : values)
        {
            TokenBuffer out = new TokenBuffer();
            boolean changed = false;
            for (int i = 0, n; i < value.size(); i += n)
            {
                Token t = value.get(i);
                n = TransformIterator.size(value, i);
                Identifier id = Token.Kind.isNode(t) ? PendingUpdates.nodeId(t) : null;
                // Only an item that is itself a target is looked up; other nodes are copied as
                // they are.
                Identifier root = id == null || !sources.contains(id) ? null : root(id, updates);
                TokenBuffer tree = root == null || (!roots.contains(root) && root.getDataSource().getParent(root) == null)
                    ? null : tree(root, updates, trees, places, context, tokenFactory);
                // A node the updates remove has no place, so the item keeps its old tokens.
                Integer place = tree == null ? null : places.get(id);
                if (place == null)
                {
                    for (int k = i; k < i + n; k++)
                        out.add(value.get(k));
                    continue;
                }
                // Copies the node's whole subtree from the stored tree; TransformIterator.size
                // gives its token count.
                for (int k = place, end = place + TransformIterator.size(tree, place); k < end; k++)
                    out.add(tree.get(k));
                changed = true;
            }
            // A value is rewritten only when one of its items moved, so untouched values keep
            // their tokens.
            if (changed)
            {
                value.clear();
                value.addAll(out);
            }
        }
    }

    /**
     * Returns the node whose tree the node is in after the updates: the nearest of its ancestors
     * or itself that they take out of its parent, or else the root.
     */
    private static Identifier root(Identifier id, Map<Identifier, List<Token>> updates)
        throws XQueryException
    {
        DataSource ds = id.getDataSource();
        for (Identifier parent = ds.getParent(id); parent != null; id = parent, parent = ds.getParent(id))
        {
            // Updates on id itself; the check below uses the updates on its parent.
            List<Token> own = updates.get(id);
            List<Token> parents = updates.get(parent);
            // A replaced or deleted node leaves its parent and becomes a root.
            if (own != null && (TransformIterator.find(own, Token.Kind.REPLACE_NODE) != null
                                || TransformIterator.find(own, Token.Kind.DELETE) != null))
                return id;
            // Replacing the parent's element content removes every child except attributes.
            if (parents != null && TransformIterator.find(parents, Token.Kind.REPLACE_ELEMENT_CONTENT) != null
                && Token.Kind.getEffectiveKind(ds.getNode(id)) != Token.Kind.BEGIN_ATTRIBUTE)
                return id;
        }
        // No ancestor was taken out, so id has no parent and is the root.
        return id;
    }

    /**
     * Returns the tree of the root with the updates applied and stored, made at the first call
     * for the root; places gets the index in it of each node of the tree that is kept.
     */
    private static TokenBuffer tree(Identifier root, Map<Identifier, List<Token>> updates,
                                    Map<Identifier, TokenBuffer> trees, Map<Identifier, Integer> places,
                                    Context context, TokenFactory tokenFactory)
        throws XQueryException
    {
        TokenBuffer stored = trees.get(root);
        // Each root is built once; later calls and later values share the stored tree.
        if (stored != null)
            return stored;
        DataSource ds = root.getDataSource();
        TokenBuffer node = new TokenBuffer();
        node.add(ds.getNode(root));
        TokenIterator in = DeflateRec.wrap(node.iterator());
        in.open();
        node = new TokenBuffer();
        node.addAll(in);
        in.close();
        // the root has no parent here: the updates that its parent makes leave it
        List<Token> all = updates.get(root);
        List<Token> own = new ArrayList<Token>();
        for (Token u : all == null ? Collections.<Token>emptyList() : all)
        {
            short kind = u.getKind();
            // These four act on the root's place in its parent, which this tree does not contain.
            if (kind != Token.Kind.REPLACE_NODE && kind != Token.Kind.INSERT_BEFORE
                && kind != Token.Kind.INSERT_AFTER && kind != Token.Kind.DELETE)
                own.add(u);
        }
        // The root's list is swapped for a moment and restored below, so root() and later trees
        // still see every update.
        updates.put(root, own);
        Map<Identifier, Integer> at = new HashMap<Identifier, Integer>();
        // at gets, for each node that is kept, its token index in updated.
        TokenBuffer updated = TransformIterator.apply(node, updates, context, tokenFactory, at);
        if (all != null)
            updates.put(root, all);
        else
            updates.remove(root);
        // Only a whole tree gets a URI; a detached subtree is stored without one and is not listed
        // as an updated document.
        String uri = ds.getParent(root) == null ? ds.getDataSourceIdManager().getUri(ds.getId()) : null;
        if (uri != null)
            context.getUpdatedDocuments().put(uri, updated);
        in = updated.iterator();
        in.open();
        // Storing the result gives its nodes identities.
        TokenIterator it = GenerateNodeIds.store(in, uri, DataSource.Kind.THIN, context);
        in.close();
        stored = new TokenBuffer();
        it.open();
        stored.addAll(it);
        it.close();
        // the n-th node written is the n-th node stored
        List<Integer> nodes = new ArrayList<Integer>();
        // Holds the stored index of each token that starts a node, in document order.
        for (int k = 0; k < stored.size(); k++)
        {
            if (count(stored.get(k)) > 0)
                nodes.add(k);
        }
        // ordinals[i] is the number of nodes starting before token i. For BEGIN_ELEMENT, TEXT,
        // END_ELEMENT this gives 0, 1, 2.
        int[] ordinals = new int[updated.size()];
        for (int i = 0, n = 0; i < updated.size(); n += count(updated.get(i++)))
            ordinals[i] = n;
        for (Map.Entry<Identifier, Integer> e : at.entrySet())
            places.put(e.getKey(), nodes.get(ordinals[e.getValue()]));
        trees.put(root, stored);
        return stored;
    }

    /** The number of nodes that start at the token; those of a node given whole are counted. */
    private static int count(Token t)
        throws XQueryException
    {
        if (t.getKind() != Token.Kind.FULL_NODE)
            return Token.Kind.isNode(t) && t.getKind() != Token.Kind.NAMESPACE ? 1 : 0;
        int n = 0;
        TokenIterator source = ((FullNodeToken) t).getSource(true);
        source.open();
        // A node given whole is counted through its own tokens, recursively.
        for (Token u = source.next(); u != null; u = source.next())
            n += count(u);
        source.close();
        return n;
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
