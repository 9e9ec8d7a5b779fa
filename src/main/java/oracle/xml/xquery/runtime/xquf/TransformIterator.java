package oracle.xml.xquery.runtime.xquf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.RTVariable;
import oracle.xml.xquery.runtime.node.GenerateNodeIds;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.store.DataSource;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.PIToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TextToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.xquf.NodeListUpdatePrimitiveToken;
import oracle.xml.xquery.tokens.xquf.RenameToken;
import oracle.xml.xquery.tokens.xquf.ReplaceElementContentToken;
import oracle.xml.xquery.tokens.xquf.ReplaceValueToken;
import oracle.xml.xquery.tokens.xquf.TargetUpdatePrimitiveToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Drawable;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * copy $c := e modify u return r (XQUF 3.0). Each copy source, which must be one node
 * (XUTY0013), is copied into a new data source of the binary store, so that the copy's nodes
 * have identities, and its variable is bound to the copy. The pending updates of the modify
 * expression are merged (upd:mergeUpdates) and must all target copied nodes (XUDY0014, no
 * fn:put: XUDY0037). They are applied to the copies as upd:applyUpdates orders them: a replaced
 * or deleted node keeps the nodes inserted before and after it, and new element content
 * replaces children inserted into the element; adjacent text nodes are merged and empty ones
 * dropped. The variables are then bound to the updated copies, stored again, and the return
 * expression gives the result.
 */
public class TransformIterator extends GenericIterator
{
    private final TokenIterator[] m_sources;
    /** Per copy variable, the references that read it. */
    private final RTVariable[][] m_vars;
    private final TokenIterator m_modify;
    private final TokenIterator m_return;
    private boolean m_started;

    /** The updates of the modify expression by target, while they are applied. */
    private Map<Identifier, List<Token>> m_updates;
    /** Where each kept node of the input is written in the output, or null if not asked. */
    private Map<Identifier, Integer> m_places;

    /**
     * Creates the transform; vars[i] are the references to the variable copying sources[i].
     */
    public TransformIterator(Context context, Context staticContext, TokenIterator[] sources,
                             RTVariable[][] vars, TokenIterator modify, TokenIterator ret)
    {
        super(context, staticContext);
        m_sources = sources;
        m_vars = vars;
        m_modify = modify;
        m_return = ret;
    }

    /**
     * {@inheritDoc}
     */
    public void open()
        throws XQueryException
    {
        super.open();
        m_started = false;
    }

    /**
     * {@inheritDoc}
     */
    public void close()
        throws XQueryException
    {
        // m_return is only open once transform has run.
        if (m_started)
            m_return.close();
        m_started = false;
        super.close();
    }

    /**
     * Copies and updates at the first call, then returns the tokens of the return expression.
     */
    protected Token fetchNext()
        throws XQueryException
    {
        if (!m_started)
        {
            // The copy and the updates happen at the first fetch, not at open.
            transform();
            m_return.open();
            m_started = true;
        }
        return m_return.next();
    }

    private void transform()
        throws XQueryException
    {
        TokenBuffer[] copies = new TokenBuffer[m_sources.length];
        Set<DataSource> stores = new HashSet<DataSource>();
        for (int i = 0; i < copies.length; i++)
        {
            copies[i] = store(m_sources[i]);
            // One node is required: the first token must be a node, and its size must cover the
            // whole buffer. Two elements of 3 tokens each give 3, not 6.
            Token first = copies[i].size() == 0 ? null : copies[i].get(0);
            if (first == null || !Token.Kind.isNode(first)
                || size(copies[i], 0) != copies[i].size())
                reportUserError(XQueryUpdateException.XUTY0013);
            // The data sources of the copies are kept to check that every update targets a copy.
            stores.add(PendingUpdates.nodeId(first).getDataSource());
            // The variables are bound to the copies before modify runs, so its updates target the
            // copies' nodes.
            bind(m_vars[i], copies[i]);
        }

        MergeUpdates merged = new MergeUpdates(m_context, m_staticContext,
                                               new TokenIterator[] { m_modify });
        merged.setTokenFactory(m_tokenFactory);
        m_updates = new HashMap<Identifier, List<Token>>();
        merged.open();
        for (Token t = merged.next(); t != null; t = merged.next())
        {
            if (t.getKind() == Token.Kind.BEGIN_PUT)
                reportUserError(XQueryUpdateException.XUDY0037);
            if (!Token.Kind.isUpdatePrimitive(t))
                continue;
            Identifier target = ((TargetUpdatePrimitiveToken) t).getTarget();
            // A target without an identity, or one outside the copies' data sources, gives
            // XUDY0014.
            if (target == null || !stores.contains(target.getDataSource()))
                reportUserError(XQueryUpdateException.XUDY0014);
            List<Token> list = m_updates.get(target);
            if (list == null)
                m_updates.put(target, list = new ArrayList<Token>());
            // Updates are grouped per target in the merged order. find later takes the first
            // update of each kind.
            list.add(t.materialize());
        }
        merged.close();

        for (int i = 0; i < copies.length; i++)
        {
            List<Token> out = new ArrayList<Token>();
            node(copies[i], 0, out);
            TokenBuffer updated = new TokenBuffer();
            for (Token t : out)
                updated.add(t);
            // The updated copy is stored again, so the return expression sees nodes with new
            // identities.
            bind(m_vars[i], store(updated.iterator()));
        }
        m_updates = null;
    }

    /**
     * Returns the node at the start of the input with the updates (by target) of it and its
     * descendants applied, as the modify expression's are applied to a copy. If places is not
     * null, it gets the index in the result of each node of the input that is kept.
     */
    static TokenBuffer apply(TokenBuffer in, Map<Identifier, List<Token>> updates,
                             Context context, TokenFactory tokenFactory, Map<Identifier, Integer> places)
        throws XQueryException
    {
        // This is a bare instance. Only node and write run, and they use m_updates, m_places and
        // the token factory but not the null children. updates must not be null.
        TransformIterator t = new TransformIterator(context, context, null, null, null, null);
        t.setTokenFactory(tokenFactory);
        t.m_updates = updates;
        t.m_places = places;
        List<Token> out = new ArrayList<Token>();
        t.node(in, 0, out);
        TokenBuffer updated = new TokenBuffer();
        for (Token u : out)
            updated.add(u);
        return updated;
    }

    /** Reads the input into a new data source and returns the stored items, with identities. */
    private TokenBuffer store(TokenIterator in)
        throws XQueryException
    {
        in.open();
        TokenIterator stored = GenerateNodeIds.store(in, null, DataSource.Kind.THIN, m_context);
        in.close();
        TokenBuffer items = new TokenBuffer();
        stored.open();
        items.addAll(stored);
        stored.close();
        return items;
    }

    private static void bind(RTVariable[] vars, TokenBuffer value)
        throws XQueryException
    {
        // Each reference gets its own iterator over the same buffer.
        for (RTVariable var : vars)
            var.bind(value.iterator());
    }

    /** The number of tokens of the node that starts at index i. */
    static int size(TokenBuffer in, int i)
    {
        // A non-begin token has size 1. A begin counts through its matching end, so begin element,
        // text, end element gives 3.
        int n = 1;
        for (int depth = Token.Kind.isBegin(in.get(i)) ? 1 : 0; depth > 0; n++)
        {
            Token u = in.get(i + n);
            depth += Token.Kind.isBegin(u) ? 1 : Token.Kind.isEnd(u) ? -1 : 0;
        }
        return n;
    }

    /** The first update of the given kind of the list, or null. */
    static Token find(List<Token> updates, short kind)
    {
        for (Token t : updates)
        {
            if (t.getKind() == kind)
                return t;
        }
        return null;
    }

    /** Writes the content of the updates of the given kinds, in their order. */
    private void content(List<Token> updates, List<Token> out, short... kinds)
    {
        // Output follows the order of the update list, not the order of kinds, so insert into and
        // insert into as last interleave as they came.
        for (Token t : updates)
        {
            for (short kind : kinds)
            {
                if (t.getKind() == kind)
                {
                    TokenBuffer c = ((NodeListUpdatePrimitiveToken) t).getContent();
                    for (int i = 0; i < c.size(); i++)
                        add(out, c.get(i));
                }
            }
        }
    }

    /**
     * Adds a token to the output; a text node is merged into a text node just before it, and an
     * empty one is dropped.
     */
    private void add(List<Token> out, Token t)
    {
        // Text merges into a text token just before it: "ab" then "c" gives "abc". Any other token
        // ends the run.
        if (t.getKind() == Token.Kind.TEXT)
        {
            String s = ((TextToken) t).getContent().getStringValue();
            if (s.isEmpty())
                return;
            int last = out.size() - 1;
            if (last >= 0 && out.get(last).getKind() == Token.Kind.TEXT)
            {
                out.set(last, m_tokenFactory.createText(
                    ((TextToken) out.get(last)).getContent().getStringValue() + s));
                return;
            }
        }
        out.add(t);
    }

    /**
     * Writes the node that starts at index i with its updates and those of its descendants
     * applied, and returns the index after it.
     */
    private int node(TokenBuffer in, int i, List<Token> out)
        throws XQueryException
    {
        Token t = in.get(i);
        // Tokens that are not nodes have no updates.
        List<Token> updates = Token.Kind.isNode(t) ? m_updates.get(PendingUpdates.nodeId(t)) : null;
        if (updates == null)
            updates = new ArrayList<Token>();
        // Nodes inserted before are written even when the node is then replaced or deleted.
        content(updates, out, Token.Kind.INSERT_BEFORE);
        Token replace = find(updates, Token.Kind.REPLACE_NODE);
        int next;
        // the copied node itself has no parent, and a delete of it has no effect
        if (replace != null || (i > 0 && find(updates, Token.Kind.DELETE) != null))
        {
            // The whole node is skipped, so updates on its descendants have no effect.
            next = i + size(in, i);
            if (replace != null)
                content(updates, out, Token.Kind.REPLACE_NODE);
        }
        else
        {
            // The place is taken before writing, when out.size() is the index of the node's first
            // token.
            int place = out.size();
            next = write(in, i, updates, out);
            // a text node merged into the one before it is at the place of that one
            if (m_places != null)
                m_places.put(PendingUpdates.nodeId(t), Math.min(place, out.size() - 1));
        }
        content(updates, out, Token.Kind.INSERT_AFTER);
        return next;
    }

    /** Writes the node at index i, which is kept, with its own updates applied. */
    private int write(TokenBuffer in, int i, List<Token> updates, List<Token> out)
        throws XQueryException
    {
        Token t = in.get(i);
        // Only the first rename and the first new value for the node are used.
        RenameToken rename = (RenameToken) find(updates, Token.Kind.RENAME);
        ReplaceValueToken value = (ReplaceValueToken) find(updates, Token.Kind.REPLACE_VALUE);
        switch (t.getKind())
        {
        case Token.Kind.BEGIN_ELEMENT:
        case Token.Kind.BEGIN_DOCUMENT:
        {
            if (rename != null)
            {
                BeginElementToken e = (BeginElementToken) t;
                // The new name's namespace is added to the element's own, so its prefix is
                // declared.
                NamespaceContext ns = NamespaceContext.newInstance(e.getAuxNamespaces());
                ns.addNamespace(rename.getNewName());
                t = m_tokenFactory.createBeginElement(rename.getNewName(), e.getTypeProfile(), ns,
                                                      e.getNilled());
            }
            out.add(t);
            i++;
            // Namespace tokens come first and are kept in order.
            while (in.get(i).getKind() == Token.Kind.NAMESPACE)
                out.add(in.get(i++));
            // Attributes go through node, so their own rename, value, replace and delete apply.
            while (in.get(i).getKind() == Token.Kind.BEGIN_ATTRIBUTE)
                i = node(in, i, out);
            // Inserted attributes follow the kept ones.
            content(updates, out, Token.Kind.INSERT_ATTRIBUTES);
            ReplaceElementContentToken text =
                (ReplaceElementContentToken) find(updates, Token.Kind.REPLACE_ELEMENT_CONTENT);
            // New content drops every child, with the updates of the children and the nodes
            // inserted into the element. An empty value adds no text node.
            if (text != null)
            {
                add(out, m_tokenFactory.createText(text.getValue()));
                while (!Token.Kind.isEnd(in.get(i)))
                    i += size(in, i);
            }
            else
            {
                // Children are written in this order: insert as first, the kept children, then
                // insert into and insert as last.
                content(updates, out, Token.Kind.INSERT_INTO_AS_FIRST);
                while (!Token.Kind.isEnd(in.get(i)))
                    i = node(in, i, out);
                content(updates, out, Token.Kind.INSERT_INTO, Token.Kind.INSERT_INTO_AS_LAST);
            }
            out.add(in.get(i));
            return i + 1;
        }
        case Token.Kind.BEGIN_ATTRIBUTE:
        {
            // end is the index of the attribute's end token, and the tokens between begin and end
            // are its value.
            int end = i + size(in, i) - 1;
            // a new value is untyped
            if (rename != null || value != null)
            {
                QNameToken name = rename != null ? rename.getNewName()
                    : ((BeginAttributeToken) t).getQName().asQNameToken();
                t = m_tokenFactory.createBeginAttribute(name, value != null
                    ? XQueryType.UNTYPEDATOMIC.profile() : t.getTypeProfile());
            }
            out.add(t);
            // A new value takes the place of every token between begin and end.
            if (value != null)
                out.add(m_tokenFactory.createUntypedAtomic(value.getValue()));
            else
                for (int k = i + 1; k < end; k++)
                    out.add(in.get(k));
            out.add(in.get(end));
            return end + 1;
        }
        case Token.Kind.TEXT:
            // This goes through add, so the text merges with text before it, and an empty new
            // value drops the node.
            add(out, value == null ? t : m_tokenFactory.createText(value.getValue()));
            return i + 1;
        case Token.Kind.COMMENT:
            out.add(value == null ? t
                    : m_tokenFactory.createComment(m_tokenFactory.createString(value.getValue())));
            return i + 1;
        case Token.Kind.PI:
        {
            PIToken pi = (PIToken) t;
            if (rename != null || value != null)
            {
                QNameToken name = rename != null ? rename.getNewName()
                    : pi.getQName().asQNameToken();
                t = m_tokenFactory.createPI(name, value != null
                    ? m_tokenFactory.createString(value.getValue()) : pi.getStringContent());
            }
            out.add(t);
            return i + 1;
        }
        case Token.Kind.FULL_NODE:
        {
            // a node given whole (as a parent step gives it) is written from its tokens
            TokenBuffer node = new TokenBuffer();
            TokenIterator source = ((FullNodeToken) t).getSource(false);
            source.open();
            node.addAll(source);
            source.close();
            // The expanded node is written from index 0 of its own buffer, and the input moves on
            // by its one token.
            write(node, 0, updates, out);
            return i + 1;
        }
        default:
            // Other kinds are written unchanged.
            out.add(t);
            return i + 1;
        }
    }

    /**
     * {@inheritDoc}
     */
    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        RTVariable[][] vars = new RTVariable[m_vars.length][];
        for (int i = 0; i < vars.length; i++)
            vars[i] = (RTVariable[]) cc.getCloneFor(m_vars[i]);
        TransformIterator clone = new TransformIterator(cc.getContext(), m_staticContext,
            cc.getCloneFor(m_sources), vars, cc.getCloneFor(m_modify), cc.getCloneFor(m_return));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    /**
     * Draws the transform with edges to the copy sources, the modify and the return.
     */
    public void draw(Grapher g)
    {
        super.draw(g);
        for (int i = 0; i < m_sources.length; i++)
        {
            g.edge(getName(), m_sources[i].getName(), "copy[" + i + "]", "");
            ((Drawable) m_sources[i]).draw(g);
        }
        g.edge(getName(), m_modify.getName(), "modify", "");
        g.edge(getName(), m_return.getName(), "return", "");
        ((Drawable) m_modify).draw(g);
        ((Drawable) m_return).draw(g);
    }
}
