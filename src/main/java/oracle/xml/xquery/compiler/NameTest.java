package oracle.xml.xquery.compiler;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;

/**
 * The name part of a node test. Kinds: 0 exact name, 1 any local name in a namespace
 * ({@code prefix:*}), 2 a local name in any namespace ({@code *:local}), 3 any name, 4 a local
 * name in no namespace (also a processing-instruction target).
 */
public class NameTest
{
    private final int m_kind;
    private final String m_uri;
    private final String m_local;
    private QNameToken m_name;

    /**
     * Creates the test for exactly the given name.
     */
    public NameTest(QualifiedName name)
    {
        // A name with no URI or an empty one gives kind 4; only a non-empty URI gives kind 0.
        this(name.hasURI() && name.getURI().length() > 0 ? 0 : 4,
             name.hasURI() ? name.getURI() : null, name.getName());
        // Kept so asQName returns the given name instead of building a new one.
        m_name = name.asQNameToken();
    }

    /**
     * Creates a test of the given kind; the unused parts are null.
     */
    public NameTest(int kind, String uri, String local)
    {
        m_kind = kind;
        m_uri = uri;
        m_local = local;
    }

    /**
     * Returns the kind of the test.
     */
    public int getKind()
    {
        return m_kind;
    }

    /**
     * Returns the namespace URI tested, or null.
     */
    public String getURI()
    {
        return m_uri;
    }

    /**
     * Returns the name tested for an exact test, or null for a wildcard.
     */
    public QNameToken asQName()
    {
        // Kinds 1 to 3 are wildcards and have no single name.
        if (m_kind != 0 && m_kind != 4)
            return null;
        if (m_name == null)
            m_name = BasicTokenFactory.INSTANCE.createQName(m_uri == null ? "" : m_uri, m_local);
        return m_name;
    }

    /**
     * Tells whether a node of the given name passes the test.
     */
    public boolean matches(QualifiedName name)
    {
        // A name with no URI is compared as being in no namespace, the empty string.
        String uri = name.hasURI() ? name.getURI() : "";
        switch (m_kind)
        {
            case 0:
                return m_uri.equals(uri) && m_local.equals(name.getName());
            case 1:
                return m_uri.equals(uri);
            case 2:
                return m_local.equals(name.getName());
            case 3:
                return true;
            default:
                // Kind 4, and any other kind, needs no namespace and an equal local name.
                return uri.length() == 0 && m_local.equals(name.getName());
        }
    }

    /**
     * Returns the test as written: a name, {@code Q{uri}*}, {@code *:local} or {@code *}.
     */
    public String toString()
    {
        switch (m_kind)
        {
            case 1:
                // Written with the URI, since no prefix is kept.
                return "Q{" + m_uri + "}*";
            case 2:
                return "*:" + m_local;
            case 3:
                return "*";
            default:
                return asQName().toString();
        }
    }
}
