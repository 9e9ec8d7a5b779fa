package oracle.xml.xquery.runtime.constructor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.qname.ElementNamespaces;
import oracle.xml.xquery.runtime.qname.InScopeNamespacesBuilder;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.FullNodeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.NodeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.util.Grapher;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Element constructor, direct or computed. Input 0 gives the name, the others the content. The
 * begin token is followed by the namespace nodes the element needs (namespace fixup), its
 * attributes, its other content and its end token. Under copy-namespaces no-preserve, copied
 * elements keep only the namespace binding of their own name, else the namespaces in scope on
 * the original. A squished constructor yields nothing when the content is empty.
 */
public class ElementConstructor extends GenericIterator
{
    private static final int BEGIN = 0, HEAD = 1, CONTENT = 2, DONE = 3;

    private final SuperElementConstructor m_sec;
    private final boolean m_squish;
    private int m_state;
    /** Namespace nodes and attributes, returned after the begin token. */
    private final List<Token> m_head = new ArrayList<Token>();
    private int m_headPos;
    /** The first content token after the attributes, read while collecting them. */
    private Token m_pending;
    /** Depth of the content token returned last below the constructed element. */
    private int m_depth;
    /** True while the namespace nodes of a copied element are dropped. */
    private boolean m_dropNamespaces;

    /**
     * Creates the constructor over the name input and the content inputs; bit i of
     * directStuff, which may be null, marks stuff[i] as direct content.
     */
    public ElementConstructor(Context context, Context staticContext, TokenIterator[] stuff,
                              BitSet directStuff, boolean squish)
    {
        this(context, staticContext,
             new SuperElementConstructor(context, staticContext, stuff, directStuff), squish);
    }

    private ElementConstructor(Context context, Context staticContext, SuperElementConstructor sec,
                               boolean squish)
    {
        super(context, staticContext);
        m_sec = sec;
        m_squish = squish;
    }

    public TokenIterator clone(CloningContext cc)
        throws CloneNotSupportedException
    {
        ElementConstructor clone =
            new ElementConstructor(cc.getContext(), m_staticContext, m_sec.clone(cc), m_squish);
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }

    public void setTokenFactory(TokenFactory tokenFactory)
    {
        super.setTokenFactory(tokenFactory);
        m_sec.setTokenFactory(tokenFactory);
    }

    public void draw(Grapher g)
    {
        super.draw(g);
        m_sec.draw(g, getName());
    }

    public void open()
        throws XQueryException
    {
        super.open();
        m_sec.prepOpenElement();
        m_state = BEGIN;
        m_depth = 0;
        m_dropNamespaces = false;
        m_pending = null;
    }

    public void close()
        throws XQueryException
    {
        m_sec.prepClose();
        m_head.clear();
        m_pending = null;
        super.close();
    }

    protected Token fetchNext()
        throws XQueryException
    {
        switch (m_state)
        {
        case BEGIN:
        {
            // the module's namespaces are only statically known; those that namespace
            // declaration attributes of direct constructors bind are in scope
            Context module = m_staticContext;
            while (module.isNestedScope())
            {
                module = module.getParent();
            }
            NamespaceContext known = module.getNamespaceContext();
            InScopeNamespacesBuilder map = new InScopeNamespacesBuilder(known, m_tokenFactory);
            for (NamespaceBinding b : m_staticContext.getNamespaceContext().getNamespaceBindings())
            {
                if (!b.getURI().equals(known.getNamespaceBindingForPrefix(b.getPrefix())))
                {
                    map.addNamespace(b);
                }
            }
            Token begin = m_sec.getPhase1(map);
            if (readHead(map) && m_squish)
            {
                m_state = DONE;
                return null;
            }
            m_state = HEAD;
            return begin;
        }
        case HEAD:
            if (m_headPos < m_head.size())
            {
                return m_head.get(m_headPos++);
            }
            m_head.clear();
            m_state = CONTENT;
            // fall through
        case CONTENT:
            for (Token t = nextContent(); t != null; t = nextContent())
            {
                short kind = Token.Kind.getEffectiveKind(t);
                if (m_depth == 0
                    && (kind == Token.Kind.BEGIN_ATTRIBUTE || kind == Token.Kind.NAMESPACE))
                {
                    reportUserError(XQueryTypeException.ATTR_AFTER_CONTENT, t);
                }
                if (kind == Token.Kind.NAMESPACE && m_dropNamespaces)
                {
                    continue;
                }
                m_dropNamespaces = false;
                if (t.getKind() == Token.Kind.BEGIN_ELEMENT
                    && !m_sec.m_copyNamespacesMode.preserve())
                {
                    t = copyWithoutNamespaces((BeginElementToken) t);
                    m_dropNamespaces = true;
                }
                else if (m_depth == 0 && t.getKind() == Token.Kind.BEGIN_ELEMENT
                         && ((NodeToken) t).getID() != null)
                {
                    // a copied node keeps the namespaces in scope on the original, which
                    // replace its own namespace nodes
                    Identifier id = ((NodeToken) t).getID();
                    for (Map.Entry<String, String> b : ElementNamespaces.inScope(m_context,
                             m_staticContext, m_tokenFactory,
                             new ConstantIterator(id.getDataSource().getNode(id))).entrySet())
                    {
                        if (!"xml".equals(b.getKey()))
                        {
                            m_head.add(m_tokenFactory.createNamespace(b.getKey(), b.getValue()));
                        }
                    }
                    m_headPos = 0;
                    m_state = HEAD;
                    m_dropNamespaces = true;
                }
                if (Token.Kind.isBegin(t))
                {
                    m_depth++;
                }
                else if (Token.Kind.isEnd(t))
                {
                    m_depth--;
                }
                return t;
            }
            m_state = DONE;
            return m_sec.getPhase3();
        default:
            return null;
        }
    }

    /**
     * Skips the rest of a content node through the constructor logic.
     */
    protected void doSkip()
        throws XQueryException
    {
        if (m_state == CONTENT && m_depth > 0)
        {
            m_sec.doSkipPhase2();
            m_depth--;
            m_dropNamespaces = false;
        }
        else
        {
            defaultSkipToNextNode();
        }
    }

    private Token nextContent()
        throws XQueryException
    {
        if (m_pending != null)
        {
            Token t = m_pending;
            m_pending = null;
            return t;
        }
        return m_sec.getPhase2();
    }

    /**
     * Reads the namespace nodes and attributes at the start of the content, gives their names
     * to the map, and queues the namespace nodes the element needs, then the attributes.
     * Returns true if the content is empty.
     */
    private boolean readHead(InScopeNamespacesBuilder map)
        throws XQueryException
    {
        List<Token> attributes = new ArrayList<Token>();
        Set<Token> names = new HashSet<Token>();
        boolean empty = true;
        for (Token t = m_sec.getPhase2(); t != null; t = m_sec.getPhase2())
        {
            empty = false;
            short kind = Token.Kind.getEffectiveKind(t);
            if (kind == Token.Kind.NAMESPACE)
            {
                map.addNamespace((NamespaceToken) t);
                continue;
            }
            if (kind != Token.Kind.BEGIN_ATTRIBUTE)
            {
                m_pending = t;
                break;
            }
            QualifiedName name = t.getKind() == Token.Kind.FULL_NODE
                ? ((FullNodeToken) t).getQName() : ((BeginAttributeToken) t).getQName();
            QNameToken newName = map.giveAttributeName(name);
            if (SuperElementConstructor.checkAndInsert(
                    newName != null ? newName : name.asQNameToken(), names))
            {
                reportUserError(XQueryDynamicException.DUP_ATTR, name.canonicalString());
            }
            if (newName == null)
            {
                attributes.add(t.materialize());
                if (t.getKind() != Token.Kind.FULL_NODE)
                {
                    copyRest(null, attributes);
                }
            }
            else
            {
                attributes.add(m_tokenFactory.createBeginAttribute(newName, t.getTypeProfile()));
                if (t.getKind() != Token.Kind.FULL_NODE)
                {
                    copyRest(null, attributes);
                }
                else
                {
                    TokenIterator source = ((FullNodeToken) t).getSource(false);
                    source.open();
                    source.next();
                    copyRest(source, attributes);
                    source.close();
                }
            }
        }
        m_head.clear();
        m_head.addAll(map.getNewNamespaces());
        m_head.addAll(attributes);
        m_headPos = 0;
        return empty;
    }

    /**
     * Adds an attribute's value tokens and its end token, read from source, or from the
     * constructor logic if source is null.
     */
    private void copyRest(TokenIterator source, List<Token> out)
        throws XQueryException
    {
        Token t;
        do
        {
            t = source == null ? m_sec.getPhase2() : source.next();
            out.add(t.materialize());
        }
        while (t.getKind() != Token.Kind.END_ATTRIBUTE);
    }

    /**
     * A copied element's begin token whose namespaces are only the binding of its name.
     */
    private Token copyWithoutNamespaces(BeginElementToken e)
    {
        NamespaceContext ns = NamespaceContext.newInstance(null);
        ns.addNamespace(e.getQName());
        return m_tokenFactory.createBeginElement(e.getQName().asQNameToken(),
                                                 e.getTypeProfile(), ns, e.getNilled());
    }
}
