package oracle.xml.xquery.context;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.NamespaceBinding;
import oracle.xml.xquery.tokens.NamespaceBindings;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;

/**
 * The namespaces known in one scope: the bindings declared here, in declaration order, over the
 * bindings the scope inherits. The empty (or null) prefix stands for the default element
 * namespace. Lexical QNames and EQNames are resolved against these bindings.
 */
public class NamespaceContext implements NamespaceBindings
{
    /**
     * Creates an empty scope over the inherited bindings, which may be null. Later changes to the
     * inherited bindings show through.
     */
    public static NamespaceContext newInstance(NamespaceBindings inherited)
    {
        return new NamespaceContext(inherited);
    }

    /**
     * Binds the prefix to the URI in this scope, replacing an earlier binding of the prefix made
     * here. A null or empty prefix sets the default element namespace; an empty URI undeclares.
     */
    public void addNamespace(String prefix, String uri)
    {
        NamespaceBinding b = BasicTokenFactory.INSTANCE.createNamespace(prefix, uri);
        // key() maps null to "", so a null prefix and the empty prefix replace each other as the
        // same default-namespace binding.
        String p = key(prefix);
        for (int i = 0; i < m_local.size(); i++)
        {
            if (p.equals(key(m_local.get(i).getPrefix())))
            {
                // Replacing in place keeps the prefix at its first declaration position, which is
                // the order getNamespaceBindings reports.
                m_local.set(i, b);
                return;
            }
        }
        m_local.add(b);
    }

    /**
     * Binds the prefix of the name to its URI.
     */
    public void addNamespace(QualifiedName name)
    {
        // A name without a URI becomes an undeclaration of its prefix.
        addNamespace(name.getPrefix(), name.getURI() == null ? "" : name.getURI());
    }

    /**
     * Returns the URI the prefix is bound to in this scope itself ("" for an undeclaration), or
     * null when this scope does not bind it.
     */
    public String getNamespaceLocal(String prefix)
    {
        NamespaceBinding b = findLocal(prefix);
        if (b == null)
            return null;
        return b.getURI() == null ? "" : b.getURI();
    }

    /**
     * Resolves a lexical QName; a name without prefix is in the default element namespace.
     */
    public QNameToken resolveQName(String qname) throws XQueryException
    {
        return resolveQName(qname, getNamespaceBindingForPrefix(""));
    }

    /**
     * Resolves a lexical QName; a name without prefix is in defaultNs (no namespace if null).
     * An unbound prefix raises XPST0081.
     */
    public QNameToken resolveQName(String qname, String defaultNs) throws XQueryException
    {
        int colon = qname.indexOf(':');
        if (colon < 0)
            return BasicTokenFactory.INSTANCE.createQName(defaultNs, qname, null);
        String prefix = qname.substring(0, colon);
        String uri = getNamespaceBindingForPrefix(prefix);
        // An undeclared prefix (empty URI) is treated like an unknown one, so "p:x" after binding
        // p to "" also raises XPST0081.
        if (uri == null || uri.isEmpty())
            throw XQueryStaticException.BAD_QNAME_PREFIX.create(prefix, qname);
        return BasicTokenFactory.INSTANCE.createQName(uri, qname.substring(colon + 1), prefix);
    }

    /**
     * Resolves an EQName (Q{uri}local or a lexical QName); a lexical name without prefix is in
     * the default element namespace.
     */
    public QNameToken resolveEQName(String name) throws XQueryException
    {
        return resolveEQName(name, getNamespaceBindingForPrefix(""));
    }

    /**
     * Resolves an EQName (Q{uri}local or a lexical QName); a lexical name without prefix is in
     * defaultNs (no namespace if null).
     */
    public QNameToken resolveEQName(String name, String defaultNs) throws XQueryException
    {
        if (name.startsWith("Q{"))
        {
            // The URI between the braces is used as written, with no lookup in the bindings; the
            // local part is everything after the first '}'.
            int close = name.indexOf('}');
            return BasicTokenFactory.INSTANCE.createQName(name.substring(2, close),
                                                          name.substring(close + 1), null);
        }
        return resolveQName(name, defaultNs);
    }

    /**
     * The bindings in scope that have a URI: the inherited ones not redeclared here, then the
     * ones declared here.
     */
    public List<NamespaceBinding> getNamespaceBindings()
    {
        List<NamespaceBinding> result = new ArrayList<NamespaceBinding>();
        if (m_inherited != null)
        {
            for (NamespaceBinding b : m_inherited.getNamespaceBindings())
                if (findLocal(b.getPrefix()) == null)
                    result.add(b);
        }
        for (NamespaceBinding b : m_local)
            if (b.hasURI())
                result.add(b);
        return result;
    }

    /**
     * "xml" and "xmlns" give the XML namespace; an unbound empty prefix gives ""; any other
     * unbound or undeclared prefix gives null.
     */
    public String getNamespaceBindingForPrefix(String prefix)
    {
        // These two prefixes are answered before any lookup, so no binding in this or an inherited
        // scope can change them.
        if ("xml".equals(prefix) || "xmlns".equals(prefix))
            return BeginAttributeToken.XML_NS_URI;
        String p = key(prefix);
        NamespaceBinding b = findLocal(p);
        if (b != null)
            return b.hasURI() ? b.getURI() : (p.isEmpty() ? "" : null);
        if (m_inherited != null)
            return m_inherited.getNamespaceBindingForPrefix(p);
        return p.isEmpty() ? "" : null;
    }

    /**
     * A copy of the bindings now in scope that does not change with this context or the
     * inherited bindings.
     */
    public NamespaceBindings detachNamespaceBindings()
    {
        NamespaceContext copy = new NamespaceContext(null);
        // The copy has no inherited scope, so it needs no undeclarations; only bindings with a URI
        // are copied.
        copy.m_local.addAll(getNamespaceBindings());
        return copy;
    }

    /**
     * True when both have the same bindings in scope, whatever their order.
     */
    public boolean isSameNamespaceBindings(NamespaceBindings bindings)
    {
        if (bindings == this)
            return true;
        if (bindings == null)
            return false;
        List<NamespaceBinding> mine = getNamespaceBindings();
        // In this class's list each prefix appears once, so equal sizes plus a matching URI for
        // each of mine mean the same bindings in any order.
        if (mine.size() != bindings.getNamespaceBindings().size())
            return false;
        for (NamespaceBinding b : mine)
            if (!b.getURI().equals(bindings.getNamespaceBindingForPrefix(key(b.getPrefix()))))
                return false;
        return true;
    }

    /**
     * Linear scan over the local bindings; a null prefix matches a binding with the empty prefix.
     */
    private NamespaceBinding findLocal(String prefix)
    {
        String p = key(prefix);
        for (NamespaceBinding b : m_local)
            if (p.equals(key(b.getPrefix())))
                return b;
        return null;
    }

    private static String key(String prefix)
    {
        return prefix == null ? "" : prefix;
    }

    private NamespaceContext(NamespaceBindings inherited)
    {
        m_inherited = inherited;
    }

    /**
     * Read on every lookup, never copied, so later changes to the inherited bindings show through.
     */
    private final NamespaceBindings m_inherited;
    private final List<NamespaceBinding> m_local = new ArrayList<NamespaceBinding>();
}
