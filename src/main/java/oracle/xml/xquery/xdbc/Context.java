package oracle.xml.xquery.xdbc;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.runtime.memory.Allowance;
import oracle.xml.xquery.runtime.querycide.QueryTerminator;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.common.DefaultTokenTypeMapper;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.types.XQueryTypeManager;

/**
 * The settings and services a query is compiled and run with. Contexts form a chain: a static
 * context per statement, nested scopes while compiling, and a dynamic context per execution.
 * A child context inherits what it does not set itself; the services live in the root.
 */
public class Context
{
    /**
     * Creates a root context with its own services.
     */
    public Context() {
        this(null);
    }

    /**
     * Creates a child context that inherits everything from its parent.
     */
    public Context(final Context parent) {
        m_parent = parent;
        if (parent == null) {
            m_typeManager = new XQueryTypeManager();
            m_tokenTypeMapper = new DefaultTokenTypeMapper(this);
            m_pageManager = new PageManager();
            m_dataSourceIdManager = new DataSourceIdManager();
            m_queryTerminator = new QueryTerminator();
            m_resourceCloser = new ResourceCloser();
        }
    }

    /** The context this one was made in, or null for a root context. */
    public Context getParent() {
        return m_parent;
    }

    /** Finds the types known to this context by name. */
    public XQueryTypeManager getTypeManager() {
        return root().m_typeManager;
    }

    /** Creates the tokens of the query. */
    public TokenFactory getTokenFactory() {
        return BasicTokenFactory.INSTANCE;
    }

    /** Tells the XQuery type of a token. */
    public TokenTypeMapper getTokenTypeMapper() {
        return root().m_tokenTypeMapper;
    }

    /** The page store for binary XML data kept by the query. */
    public PageManager getPageManager() {
        return root().m_pageManager;
    }

    /** Gives the ids of the data sources that the query's stored nodes live in. */
    public DataSourceIdManager getDataSourceIdManager() {
        return root().m_dataSourceIdManager;
    }

    /** The static base URI, or null when none is known. */
    public AnyURI getBaseURI() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_baseURI != null) {
                return c.m_baseURI;
            }
        }
        return null;
    }

    /** Sets the static base URI of this context and its children (declare base-uri). */
    public void setBaseURIContent(final AnyURI baseURI) {
        m_baseURI = baseURI;
    }

    /** Counts up and returns the new value; used to make names that are unique in the query. */
    public int incAndGetCounter() {
        Context r = root();
        synchronized (r) {
            return ++r.m_counter;
        }
    }

    /** The terminator the iterators of the execution register with, so they can be stopped. */
    public QueryTerminator getQueryTerminator() {
        return root().m_queryTerminator;
    }

    /** Keeps the resources opened by the execution until it ends. */
    public ResourceCloser getResourceCloser() {
        return root().m_resourceCloser;
    }

    /** The memory granted to the execution; null, since no limit is set. */
    public Allowance getAllowance() {
        return null;
    }

    private Context root() {
        Context c = this;
        while (c.m_parent != null) {
            c = c.m_parent;
        }
        return c;
    }

    private final Context m_parent;
    private XQueryTypeManager m_typeManager;
    private TokenTypeMapper m_tokenTypeMapper;
    private PageManager m_pageManager;
    private DataSourceIdManager m_dataSourceIdManager;
    private QueryTerminator m_queryTerminator;
    private ResourceCloser m_resourceCloser;
    private AnyURI m_baseURI;
    private int m_counter;
}
