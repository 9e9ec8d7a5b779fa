package oracle.xml.xquery.util;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * Well-known namespaces with their usual prefixes.
 */
public enum Namespace
{
    /** The xml: namespace. */
    XML_NS("http://www.w3.org/XML/1998/namespace", "xml"),
    /** The namespace of xmlns attributes. */
    XMLNS_NS("http://www.w3.org/2000/xmlns/", "xmlns"),
    /** XML Schema. */
    SCHEMA_NS("http://www.w3.org/2001/XMLSchema", "xs"),
    /** XML Schema instance. */
    XSI_NS("http://www.w3.org/2001/XMLSchema-instance", "xsi"),
    /** Standard functions. */
    FN("http://www.w3.org/2005/xpath-functions", "fn"),
    /** Standard math functions. */
    MATH("http://www.w3.org/2005/xpath-functions/math", "math"),
    /** Standard operators. */
    OP("http://www.w3.org/2005/xpath-operators", "op"),
    /** Engine operators. */
    OP_ORA("http://xmlns.oracle.com/xdk/xquery/operators", "ora-op"),
    /** Engine-internal type names, for example dt-ora-internal:anyElement(). */
    DT_ORA_INTERNAL("http://xmlns.oracle.com/xdk/xquery/datatypes/internal", "dt-ora-internal"),
    /** Default namespace of annotation and option names. */
    XQUERY("http://www.w3.org/2012/xquery", null),
    /** Serialization parameters. */
    SER("http://www.w3.org/2010/xslt-xquery-serialization", "output"),
    /** Engine serialization parameters. */
    ORA_SER("http://xmlns.oracle.com/xdk/xquery/serialization", "ora-out"),
    /** Engine pragmas. */
    ORA_EXTENSION("http://xmlns.oracle.com/xdk/xquery/extension", "ora-ext"),
    /** Root of the engine namespaces (options, collations). */
    XDK_XQUERY("http://xmlns.oracle.com/xdk/xquery", null),
    /** Collations built on java.text.Collator; shares scheme and authority with XDK_XQUERY. */
    COLLATION("http://xmlns.oracle.com/xdk/xquery/collation", null),
    /** Collations built on OraCollator; shares scheme and authority with XDK_XQUERY. */
    COLLATION_ORACLE("http://xmlns.oracle.com/xdk/xquery/collation/oracle", null),
    /** XQuery Scripting Extension. */
    XQSX("http://www.w3.org/2008/xquery-sx", "xqsx"),
    /** Functions local to a main module. */
    LOCAL("http://www.w3.org/2005/xquery-local-functions", "local"),
    /** Error codes. */
    ERR("http://www.w3.org/2005/xqt-errors", "err");

    private final String m_uri;
    private final String m_prefix;

    /**
     * The prefix is null for XQUERY, XDK_XQUERY, COLLATION and COLLATION_ORACLE, so code that
     * binds prefix() gets null for those. The COLLATION URI begins with the XDK_XQUERY URI plus
     * "/", and COLLATION_ORACLE's begins with COLLATION's, so a startsWith test on a shorter one
     * matches the longer ones too; test the longest first.
     */
    Namespace(final String uri, final String prefix) {
        m_uri = uri;
        m_prefix = prefix;
    }

    /**
     * Returns the namespace URI.
     */
    public String uri() {
        return m_uri;
    }

    /**
     * Returns the namespace URI; same as {@link #uri()}.
     */
    public String getURI() {
        // Returns the same field as uri(); the two are interchangeable.
        return m_uri;
    }

    /**
     * Returns the usual prefix, or null if the namespace has none.
     */
    public String prefix() {
        return m_prefix;
    }

    /**
     * Creates the QName local in this namespace, with this namespace's prefix.
     */
    public QNameToken createQName(final String local) {
        // The prefix goes in as is, null for the namespaces without a usual prefix; the factory is
        // the single shared instance that Context also hands out.
        return BasicTokenFactory.INSTANCE.createQName(m_uri, local, m_prefix);
    }
}
