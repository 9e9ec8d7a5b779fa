package oracle.xml.xquery.xdbc;

import java.io.IOException;

import javax.xml.xquery.XQException;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.constraints.ConstraintManager;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.QueryMode;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.memory.Allowance;
import oracle.xml.xquery.runtime.querycide.QueryTerminator;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.SchemaManager;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.common.DefaultTokenTypeMapper;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.types.XQueryTypeManager;

/**
 * The settings and services a query is compiled and run with. Contexts form a chain: a static
 * context per statement, nested scopes while compiling, and a dynamic context per execution.
 * A child context inherits what it does not set itself; the services live in the root.
 */
public class Context implements XQueryEntityResolver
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
            m_schemaManager = new SchemaManager(this);
            m_constraintManager = new ConstraintManager(m_schemaManager);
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

    /** The schemas imported by the queries of this context (schema import, validate). */
    public SchemaManager getSchemaManager() {
        return root().m_schemaManager;
    }

    /** Finds the identity constraints of the imported schemas. */
    public ConstraintManager getConstraintManager() {
        return root().m_constraintManager;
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

    /** The location of the query text, named in its errors; null when unknown. */
    public AnyURI getBaseURIEntity() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_baseURIEntity != null) {
                return c.m_baseURIEntity;
            }
        }
        return null;
    }

    /** Sets the location of the query text of this context and its children. */
    public void setBaseURIEntity(final AnyURI uri) {
        m_baseURIEntity = uri;
    }

    /** The listener the errors of compiling are given to, or null to only collect them. */
    public XQueryExceptionListener getExceptionListener() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_exceptionListener != null) {
                return c.m_exceptionListener;
            }
        }
        return null;
    }

    /** Sets the listener for errors of compiling in this context and its children. */
    public void setExceptionListener(final XQueryExceptionListener listener) {
        m_exceptionListener = listener;
    }

    /** The URI of the default collation: the codepoint collation unless one was set. */
    public String getDefaultCollation() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_defaultCollation != null) {
                return c.m_defaultCollation;
            }
        }
        return CodepointCollator.URI;
    }

    /** Sets the default collation URI of this context and its children. */
    public void setDefaultCollation(final String uri) {
        m_defaultCollation = uri;
    }

    /** The construction mode (declare construction); preserve unless one was set. */
    public ConstructionMode getConstructionMode() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_constructionMode != null) {
                return c.m_constructionMode;
            }
        }
        return ConstructionMode.PRESERVE;
    }

    /** Sets the construction mode of this context and its children. */
    public void setConstructionMode(final ConstructionMode mode) {
        m_constructionMode = mode;
    }

    /** The copy-namespaces mode (declare copy-namespaces); preserve, inherit unless one was set. */
    public CopyNamespacesMode getCopyNamespacesMode() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_copyNamespacesMode != null) {
                return c.m_copyNamespacesMode;
            }
        }
        return CopyNamespacesMode.PRESERVE_INHERIT;
    }

    /** Sets the copy-namespaces mode of this context and its children. */
    public void setCopyNamespacesMode(final CopyNamespacesMode mode) {
        m_copyNamespacesMode = mode;
    }

    /**
     * The namespaces known in this scope, made on first use over those of the parent: a binding
     * added here is seen by this context and its children only.
     */
    public NamespaceContext getNamespaceContext() {
        if (m_namespaceContext == null) {
            m_namespaceContext =
                NamespaceContext.newInstance(m_parent == null ? null : m_parent.getNamespaceContext());
        }
        return m_namespaceContext;
    }

    /** The language profile of the query; XQuery unless one was set. */
    public LanguageProfile getLanguageProfile() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_languageProfile != null) {
                return c.m_languageProfile;
            }
        }
        return LanguageProfile.XQUERY;
    }

    /** Sets the language profile of this context and its children. */
    public void setLanguageProfile(final LanguageProfile profile) {
        m_languageProfile = profile;
    }

    /** The query mode of a scripting query; sequential unless one was set. */
    public QueryMode getQueryMode() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_queryMode != null) {
                return c.m_queryMode;
            }
        }
        return QueryMode.SEQUENTIAL;
    }

    /** Sets the query mode of this context and its children. */
    public void setQueryMode(final QueryMode mode) {
        m_queryMode = mode;
    }

    /**
     * Whether the update facility checks are relaxed (an updating query of puts only applies
     * them directly); off unless set.
     */
    public boolean isRelaxXQUFChecks() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_relaxXQUFChecks != null) {
                return c.m_relaxXQUFChecks;
            }
        }
        return false;
    }

    /** Sets whether the update facility checks are relaxed, for this context and its children. */
    public void setRelaxXQUFChecks(final boolean relax) {
        m_relaxXQUFChecks = relax;
    }

    /** True if this context is the given one or one of the contexts it was made in. */
    public boolean isAncestorOrSelfOf(final Context other) {
        for (Context c = other; c != null; c = c.m_parent) {
            if (c == this) {
                return true;
            }
        }
        return false;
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

    /**
     * Sets the resolver asked for the entities (documents, modules, text …) of this context and
     * its children.
     */
    public void setEntityResolver(final OXQEntityResolver resolver) {
        m_entityResolver = resolver;
    }

    /**
     * Asks the entity resolver of the nearest context that has one. A null locator or null
     * options stand for empty ones; a null kind asks for nothing.
     * @return the entity, or null if no resolver handles the request
     * @throws XQueryEntityResolverException wrapping the XQException or IOException of the
     *         resolver
     */
    public OXQEntity resolveEntity(final OXQEntityKind entityKind,
            final OXQEntityLocator entityLocator, final OXQEntityResolverRequestOptions options,
            final XQuerySourceLocation location)
        throws XQuerySystemException, XQueryEntityResolverException
    {
        if (entityKind == null) {
            return null;
        }
        OXQEntityLocator locator = entityLocator == null ? XQueryEntityLocator.EMPTY : entityLocator;
        OXQEntityResolverRequestOptions opts =
            options == null ? XQueryEntityResolverRequestOptions.DEFAULT : options;
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_entityResolver != null) {
                try {
                    return c.m_entityResolver.resolveEntity(entityKind, locator, opts);
                } catch (XQuerySystemException e) {
                    throw e;
                } catch (XQException e) {
                    throw new XQueryEntityResolverException(e);
                } catch (IOException e) {
                    throw new XQueryEntityResolverException(e);
                }
            }
        }
        return null;
    }

    /** The parser factory of this context for the given static context, made once and kept. */
    public synchronized ParserFactory getXMLParserFactory(final Context staticContext) {
        if (m_parserFactory == null || m_parserFactoryContext != staticContext) {
            m_parserFactory = new ParserFactory(staticContext);
            m_parserFactoryContext = staticContext;
        }
        return m_parserFactory;
    }

    /** Whether namespace declarations of a parsed document are kept (entity setting 4; yes). */
    public boolean getInfosetNamespaces(final OXQEntity entity) throws XQuerySystemException {
        return getFlag(entity, 4, true);
    }

    /** Whether whitespace-only text of a parsed document is kept (entity setting 3; yes). */
    public boolean getInfosetSignificantWhitespace(final OXQEntity entity)
        throws XQuerySystemException
    {
        return getFlag(entity, 3, true);
    }

    /** Whether whitespace the DTD marks as ignorable is kept (entity setting 5; no). */
    public boolean getInfosetInsignificantWhitespace(final OXQEntity entity)
        throws XQuerySystemException
    {
        return getFlag(entity, 5, false);
    }

    /** Whether comments of a parsed document are kept (entity setting 2; yes). */
    public boolean getInfosetComments(final OXQEntity entity) throws XQuerySystemException {
        return getFlag(entity, 2, true);
    }

    /** Whether the XML parser validates against the DTD (entity setting 1; no). */
    public boolean getXMLParserValidating(final OXQEntity entity) throws XQuerySystemException {
        return getFlag(entity, 1, false);
    }

    /**
     * How the XML parser is told the document URI (entity setting 0): 0 gives it, 1 leaves it
     * out, 2 gives it only when it is a Java URL. The default is 0.
     */
    public int getXMLParserDocumentURIMode(final OXQEntity entity) throws XQueryException {
        Integer mode = ParserFactory.getDocumentURIMode(entity);
        return mode == null ? 0 : mode;
    }

    /**
     * Whether the XML parser is given the bytes to find the encoding itself, rather than
     * characters decoded beforehand (entity setting 6; yes).
     */
    public boolean getXMLParserDetectEncoding(final OXQEntity entity)
        throws XQuerySystemException
    {
        return getFlag(entity, 6, true);
    }

    private static boolean getFlag(final OXQEntity entity, final int id, final boolean dflt)
        throws XQuerySystemException
    {
        Object value = entity == null ? null : entity.getProperty(id);
        if (value == null) {
            return dflt;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        throw XQuerySystemException.INVALID_SPI_DATA.create(value);
    }

    /** The URI of the default resource collection (fn:uri-collection#0), or null if none. */
    public URIToken getDefaultResourceCollectionURI() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_defaultResourceCollectionURI != null) {
                return c.m_defaultResourceCollectionURI;
            }
        }
        return null;
    }

    /** Sets the URI of the default resource collection of this context and its children. */
    public void setDefaultResourceCollectionURI(final URIToken uri) {
        m_defaultResourceCollectionURI = uri;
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
    private SchemaManager m_schemaManager;
    private ConstraintManager m_constraintManager;
    private TokenTypeMapper m_tokenTypeMapper;
    private PageManager m_pageManager;
    private DataSourceIdManager m_dataSourceIdManager;
    private QueryTerminator m_queryTerminator;
    private ResourceCloser m_resourceCloser;
    private AnyURI m_baseURI;
    private AnyURI m_baseURIEntity;
    private XQueryExceptionListener m_exceptionListener;
    private String m_defaultCollation;
    private ConstructionMode m_constructionMode;
    private CopyNamespacesMode m_copyNamespacesMode;
    private NamespaceContext m_namespaceContext;
    private LanguageProfile m_languageProfile;
    private QueryMode m_queryMode;
    private Boolean m_relaxXQUFChecks;
    private int m_counter;
    private OXQEntityResolver m_entityResolver;
    private ParserFactory m_parserFactory;
    private Context m_parserFactoryContext;
    private URIToken m_defaultResourceCollectionURI;
}
