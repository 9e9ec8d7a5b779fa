package oracle.xml.xquery.runtime.qname;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.TokenFactory;

/**
 * Collects the namespace bindings a constructed element needs beyond the ones it inherits: those
 * of its name, of its attributes' names and of the namespace nodes in its content (namespace
 * fixup). A name whose prefix is already bound to another URI gets a new prefix.
 */
public class InScopeNamespacesBuilder
{
    /**
     * May be null, which means nothing is inherited.
     */
    private final NamespaceBindings m_inherited;
    private final TokenFactory m_tokenFactory;
    /** Bindings made here, prefix ("" for the default namespace) to URI ("" for none). */
    private final Map<String, String> m_bindings = new LinkedHashMap<String, String>();

    /**
     * Creates a builder over the inherited bindings, which may be null.
     */
    public InScopeNamespacesBuilder(NamespaceBindings inherited, TokenFactory tokenFactory)
    {
        m_inherited = inherited;
        m_tokenFactory = tokenFactory;
    }

    /**
     * Binds the prefix of an element name. Returns the name with a new prefix if its prefix is
     * bound to another URI already, else null. A name in no namespace undeclares the default
     * namespace.
     */
    public QNameToken giveNodeName(QNameToken name)
    {
        return give(name, false);
    }

    /**
     * Binds the prefix of an attribute name, as giveNodeName does; a name with a namespace but
     * no prefix gets one too, and a name in no namespace needs no binding.
     */
    public QNameToken giveAttributeName(QualifiedName name)
    {
        return give(name, true);
    }

    /**
     * Adds the binding of a namespace node of the content; raises NS_CONFLICT if the prefix is
     * bound here to another URI.
     */
    public void addNamespace(NamespaceBinding ns)
        throws XQueryException
    {
        String prefix = value(ns.getPrefix());
        String uri = value(ns.getURI());
        // The same prefix given again with the same URI is accepted.
        String bound = m_bindings.put(prefix, uri);
        if (bound != null && !bound.equals(uri))
        {
            throw XQueryDynamicException.NS_CONFLICT.create(prefix, bound, uri);
        }
    }

    /**
     * The bindings made here that differ from the inherited ones, as namespace nodes.
     */
    public List<NamespaceToken> getNewNamespaces()
    {
        List<NamespaceToken> result = new ArrayList<NamespaceToken>();
        for (Map.Entry<String, String> b : m_bindings.entrySet())
        {
            // A binding equal to the inherited one needs no namespace node; an undeclared default
            // namespace counts as inherited "", so "" to "" is never emitted.
            if (!b.getValue().equals(inheritedURI(b.getKey())))
            {
                result.add(m_tokenFactory.createNamespace(b.getKey(), b.getValue()));
            }
        }
        return result;
    }

    private QNameToken give(QualifiedName name, boolean attribute)
    {
        String prefix = value(name.getPrefix());
        String uri = value(name.getURI());
        // The xml prefix is predeclared and never bound here; an attribute in no namespace needs
        // no prefix.
        if (prefix.equals("xml") || (attribute && uri.isEmpty()))
        {
            return null;
        }
        // An unprefixed attribute with a URI goes straight to choosing a prefix, since an
        // attribute without a prefix is in no namespace.
        if (!(attribute && prefix.isEmpty()))
        {
            String bound = boundURI(prefix);
            // The prefix is kept when it is free, already bound to the URI, or when an element in
            // no namespace uses the default prefix; then "" to "" undeclares an inherited default
            // namespace.
            if (bound == null || bound.equals(uri) || (prefix.isEmpty() && uri.isEmpty()))
            {
                m_bindings.put(prefix, uri);
                return null;
            }
        }
        // a new prefix: one already bound to the URI, else an unused one
        String newPrefix = null;
        // Only prefixed bindings qualify, since an attribute cannot use the default prefix. There
        // is no break, so the last match in insertion order is used.
        for (Map.Entry<String, String> b : m_bindings.entrySet())
        {
            if (!b.getKey().isEmpty() && b.getValue().equals(uri))
            {
                newPrefix = b.getKey();
            }
        }
        // Tries ns0, ns1, and so on until a prefix is bound neither here nor by inheritance; if
        // ns0 is taken, ns1 is used.
        for (int i = 0; newPrefix == null; i++)
        {
            if (boundURI("ns" + i) == null)
            {
                newPrefix = "ns" + i;
            }
        }
        m_bindings.put(newPrefix, uri);
        // The local name and URI stay the same; only the prefix changes.
        return m_tokenFactory.createQName(uri, name.getName(), newPrefix);
    }

    /**
     * The URI the prefix is bound to here or by inheritance, or null if it is not bound.
     */
    private String boundURI(String prefix)
    {
        String uri = m_bindings.get(prefix);
        return uri != null ? uri : inheritedURI(prefix);
    }

    private String inheritedURI(String prefix)
    {
        String uri = m_inherited == null ? null : m_inherited.getNamespaceBindingForPrefix(prefix);
        // An unbound default prefix counts as bound to "", so a name in no namespace needs no
        // declaration.
        return uri == null && prefix.isEmpty() ? "" : uri;
    }

    private static String value(String s)
    {
        return s == null ? "" : s;
    }
}
