package oracle.xml.xquery.xdbc;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequenceType;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQFunctionMetaData;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.constraints.ConstraintManager;
import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.compiler.CopyNamespacesMode;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.QueryMode;
import oracle.xml.xquery.compiler.RevalidationMode;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.context.NamespaceContext;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.exceptions.XQueryWarningListener;
import oracle.xml.xquery.operators.OperatorManager;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverRequestOptions;
import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.memory.Allowance;
import oracle.xml.xquery.runtime.querycide.QueryTerminator;
import oracle.xml.xquery.runtime.util.ResourceCloser;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.schema.SchemaManager;
import oracle.xml.xquery.store.DataSourceIdManager;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.common.DefaultTokenTypeMapper;
import oracle.xml.xquery.tokens.types.TokenTypeMapper;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.util.XQueryLogger;
import oracle.xml.xquery.xqjimpl.OXQCDebugListenerBridge;
import oracle.xml.xquery.xqjimpl.OXQCSerializationParameters;
import oracle.xml.xquery.xqjimpl.OXQCXQueryItemType;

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
        // Services are made only in a root; a child keeps these fields null and every getter
        // reaches them through root().
        if (parent == null) {
            m_typeManager = new XQueryTypeManager();
            m_tokenTypeMapper = new DefaultTokenTypeMapper(this);
            m_pageManager = new PageManager();
            m_dataSourceIdManager = new DataSourceIdManager();
            // A root always has a terminator and a resource closer, so the lookups that walk up
            // for them stop at the root at the latest.
            m_queryTerminator = new QueryTerminator();
            m_resourceCloser = new ResourceCloser();
            // The schema manager is made before the constraint manager, which is built on it.
            m_schemaManager = new SchemaManager(this);
            m_constraintManager = new ConstraintManager(m_schemaManager);
        }
    }

    /**
     * Creates a nested scope of the compiler in the parent. Flag 2 marks such a scope (it shares
     * the operator manager of its module); 4 is added for a plain scope, 8 and 16 for a block
     * that the debugger shows.
     */
    public Context(final Context parent, final int flags) {
        this(parent);
        // Flags belong to this context alone: they are not inherited, and isNestedScope and
        // getOperatorManager read only these.
        m_flags = flags;
    }

    /**
     * Creates an execution context in the parent when execution is true: it has a query
     * terminator and a resource closer of its own, and inherits the rest.
     */
    public Context(final Context parent, final boolean execution) {
        this(parent);
        if (execution) {
            // A terminator of its own, so stopping this execution leaves other executions of the
            // same static context running.
            m_queryTerminator = new QueryTerminator();
            newResourceCloser();
        }
    }

    /** Gives this context a new resource closer of its own, for its next execution. */
    public void newResourceCloser() {
        // The current time, updated documents, global values and routine values live in the
        // context that holds the closer, so a new closer starts the next execution with none of
        // the previous one's state. The terminator is kept.
        m_resourceCloser = new ResourceCloser();
        m_currentDateTime = null;
        m_updatedDocuments = null;
        m_globalValues = null;
        m_routineValues = null;
    }

    /**
     * The current date and time of the execution, with the implicit timezone (that of the
     * system clock): read from the clock once, so that it stays the same during the execution.
     */
    public DateTime getCurrentDateTime() {
        Context c = this;
        // Walks to the nearest context with a closer: an execution context, or else the root.
        while (c.m_resourceCloser == null) {
            c = c.m_parent;
        }
        if (c.m_currentDateTime == null) {
            // The clock is read once per execution, so every call during it returns the same value
            // until newResourceCloser clears it.
            OffsetDateTime now = OffsetDateTime.now();
            c.m_currentDateTime = new DateTime(now.getYear(), now.getMonthValue(),
                now.getDayOfMonth(), now.getHour(), now.getMinute(),
                BigDecimal.valueOf(now.getSecond() * 1000L + now.getNano() / 1000000, 3),
                now.getOffset().getTotalSeconds() / 60);
        }
        return c.m_currentDateTime;
    }

    /** True for a nested scope of the compiler (flag 2), false for a module's or statement's. */
    public boolean isNestedScope() {
        return (m_flags & 2) != 0;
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

    /**
     * The static base URI: the declared one, else the location of the query text; null when
     * neither is known.
     */
    public AnyURI getBaseURI() {
        // A base URI declared in any enclosing context wins over a query location set in this one;
        // the location is used only when no context declared a base URI.
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_baseURI != null) {
                return c.m_baseURI;
            }
        }
        return getBaseURIEntity();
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
        // As in the other inherited settings, the nearest context with a non-null value wins;
        // setting null in a child makes it inherit again.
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
     * added here is seen by this context and its children only. A root context starts with the
     * predeclared prefixes xml, xs, xsi, fn, local, math and err.
     */
    public NamespaceContext getNamespaceContext() {
        // Made lazily, the parent's first, so the first call from a leaf builds the whole chain up
        // to the root.
        if (m_namespaceContext == null) {
            m_namespaceContext =
                NamespaceContext.newInstance(m_parent == null ? null : m_parent.getNamespaceContext());
            if (m_parent == null) {
                // Only the root binds the predeclared prefixes; children see them through their
                // parent's namespace context.
                for (Namespace ns : PREDECLARED_NAMESPACES) {
                    m_namespaceContext.addNamespace(ns.prefix(), ns.uri());
                }
            }
        }
        return m_namespaceContext;
    }

    /** The language profile of the query; XQuery with the update facility unless one was set. */
    public LanguageProfile getLanguageProfile() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_languageProfile != null) {
                return c.m_languageProfile;
            }
        }
        return LanguageProfile.UPDATE_FACILITY;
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
     * them directly); always off.
     */
    public boolean isRelaxXQUFChecks() {
        return false;
    }

    /** True if this context is the given one or one of the contexts it was made in. */
    public boolean isAncestorOrSelfOf(final Context other) {
        // Walks up from other, so a.isAncestorOrSelfOf(b) asks whether a is in b's chain, not the
        // reverse.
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
        // Locked on the root, because all contexts of a chain share its counter; the first call
        // returns 1, the next 2.
        synchronized (r) {
            return ++r.m_counter;
        }
    }

    /** The terminator the iterators of the execution register with, so they can be stopped. */
    public QueryTerminator getQueryTerminator() {
        Context c = this;
        // No null check is needed: a root always has a terminator, so the walk ends there at the
        // latest.
        while (c.m_queryTerminator == null) {
            c = c.m_parent;
        }
        return c.m_queryTerminator;
    }

    /**
     * The documents of the execution that scripting statements updated, by document URI: fn:doc
     * reads them in place of the resources, which keep no changes.
     */
    public Map<String, TokenBuffer> getUpdatedDocuments() {
        Context c = this;
        while (c.m_resourceCloser == null) {
            c = c.m_parent;
        }
        // Made on first use in the execution's context, so all contexts of the execution share one
        // map.
        if (c.m_updatedDocuments == null) {
            c.m_updatedDocuments = new HashMap<String, TokenBuffer>();
        }
        return c.m_updatedDocuments;
    }

    /** Keeps the resources opened by the execution until it ends. */
    public ResourceCloser getResourceCloser() {
        Context c = this;
        while (c.m_resourceCloser == null) {
            c = c.m_parent;
        }
        return c.m_resourceCloser;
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
        // A null kind returns null without asking any resolver.
        if (entityKind == null) {
            return null;
        }
        OXQEntityLocator locator = entityLocator == null ? XQueryEntityLocator.EMPTY : entityLocator;
        OXQEntityResolverRequestOptions opts =
            options == null ? XQueryEntityResolverRequestOptions.DEFAULT : options;
        // Only the nearest resolver is asked; when it returns null, outer resolvers are not tried.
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
        // One factory is kept per context; asking with a different static context replaces it, so
        // alternating between two rebuilds it each time.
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
        // With no setting the mode is 0, so the parser is given the document URI.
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
        // A null entity or an unset property gives the default; any value other than a Boolean
        // raises INVALID_SPI_DATA with that value.
        Object value = entity == null ? null : entity.getProperty(id);
        if (value == null) {
            return dflt;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        throw XQuerySystemException.INVALID_SPI_DATA.create(value);
    }

    /** The URI of the default resource collection (fn:uri-collection#0): none, so null. */
    public URIToken getDefaultResourceCollectionURI() {
        return null;
    }

    /*
     * Compile-time members: variables in scope, prolog settings, imports and the declarations
     * the XQJ layer makes for the compiler.
     */

    /**
     * Adds a variable to this scope.
     * @throws XQueryException XQST0049 if this scope already has a variable of that name
     */
    public void addVariable(final Variable var) throws XQueryException {
        addVariable(var, false);
    }

    /**
     * Adds a variable to this scope; with override a variable of the same name in this scope is
     * replaced (a FLWOR clause may bind a name again), else that is XQST0049.
     */
    public void addVariable(final Variable var, final boolean override) throws XQueryException {
        addVariable(var, override, XQueryStaticException.DUPLICATE_VAR);
    }

    /**
     * Adds a variable to this scope; without override a variable of the same name in this scope
     * raises an error made from dupErr with the variable name.
     */
    public void addVariable(final Variable var, final boolean override,
            final XQueryException dupErr)
        throws XQueryException
    {
        // Insertion order is kept so getAllVariables lists variables in declaration order.
        if (m_variables == null) {
            m_variables = new LinkedHashMap<QNameToken, Variable>();
        }
        // Only this scope is checked: the same name in an enclosing scope is hidden, not an error.
        if (!override && m_variables.containsKey(var.getName())) {
            // dupErr is a template; create builds a new exception carrying the serialized name.
            throw dupErr.create(var.getName().serialize());
        }
        m_variables.put(var.getName(), var);
    }

    /** The variable of that name in this scope or the nearest enclosing one, or null. */
    public Variable getVariable(final QNameToken name) {
        for (Context c = this; c != null; c = c.m_parent) {
            // A variable of that name in an inner scope hides outer ones.
            Variable v = c.m_variables == null ? null : c.m_variables.get(name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The variables visible here by name; an inner one hides an outer one of the same name. */
    public Map<QNameToken, Variable> getAllVariables() {
        // A new map on each call, filled from the root down; putAll lets inner variables replace
        // outer ones, and a replaced name keeps the position of the outer entry.
        Map<QNameToken, Variable> all = m_parent == null
            ? new LinkedHashMap<QNameToken, Variable>() : m_parent.getAllVariables();
        if (m_variables != null) {
            all.putAll(m_variables);
        }
        return all;
    }

    /** Marks an XQSE variable as assigned in this scope (definite assignment). */
    public void xqse_setVarInitialized(final Variable var) {
        if (m_xqseInitializedVars == null) {
            m_xqseInitializedVars = new LinkedHashSet<Variable>();
        }
        m_xqseInitializedVars.add(var);
    }

    /** True if the XQSE variable was assigned in this scope or an enclosing one. */
    public boolean xqse_isVarInitialized(final Variable var) {
        for (Context c = this; c != null; c = c.m_parent) {
            // An assignment in an enclosing scope counts here; one made in a nested scope is not
            // seen by its parent.
            if (c.m_xqseInitializedVars != null && c.m_xqseInitializedVars.contains(var)) {
                return true;
            }
        }
        return false;
    }

    /** The XQSE variables assigned in this scope itself. */
    public Iterator<Variable> xqse_getInitializedVars() {
        // This scope's own assignments only, in the order they were marked.
        return m_xqseInitializedVars == null ? Collections.<Variable>emptyIterator()
            : m_xqseInitializedVars.iterator();
    }

    /**
     * The type an undeclared variable reference gets, which then becomes an external variable;
     * always null: an undeclared variable is an error.
     */
    public XQSequenceType getUndeclaredVariableUse() {
        return null;
    }

    /** Declares an external variable of the given type to the queries of this context. */
    public void declareExternalVariable(final QNameToken name, final XQSequenceType type) {
        if (m_externalVariableDecls == null) {
            m_externalVariableDecls = new ArrayList<Pair<QNameToken, XQSequenceType>>();
        }
        m_externalVariableDecls.add(Pair.of(name, type));
    }

    /**
     * The external variables declared to this context and its parents, outermost first; null if
     * there are none.
     */
    public List<Pair<QNameToken, XQSequenceType>> getExternalVariableDecls() {
        // The outermost context with declarations creates a fresh list and inner ones append to
        // it, so the stored lists are never returned and callers may change the result.
        List<Pair<QNameToken, XQSequenceType>> all =
            m_parent == null ? null : m_parent.getExternalVariableDecls();
        if (m_externalVariableDecls == null) {
            return all;
        }
        all = all == null ? new ArrayList<Pair<QNameToken, XQSequenceType>>() : all;
        all.addAll(m_externalVariableDecls);
        return all;
    }

    /** Sets the value of an external variable for the function bodies run in this context. */
    public void setExternalValue(final QNameToken name, final TokenBuffer value) {
        if (m_externalValues == null) {
            m_externalValues = new LinkedHashMap<QNameToken, TokenBuffer>();
        }
        m_externalValues.put(name, value);
    }

    /** The value of the external variable set here or in the nearest enclosing context, or null. */
    public TokenBuffer getExternalValue(final QNameToken name) {
        for (Context c = this; c != null; c = c.m_parent) {
            // A null value stored here counts as unset, so the search goes on to the parent.
            TokenBuffer v = c.m_externalValues == null ? null : c.m_externalValues.get(name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Keeps the initializer of a global variable of the plans made in this context. */
    public void setGlobalInitializer(final Variable global, final Expression initializer) {
        if (m_globalInitializers == null) {
            m_globalInitializers = new HashMap<Variable, Expression>();
        }
        m_globalInitializers.put(global, initializer);
    }

    /** The initializer of the global variable kept here or in an enclosing context, or null. */
    public Expression getGlobalInitializer(final Variable global) {
        for (Context c = this; c != null; c = c.m_parent) {
            // Innermost first, as for external values; a null initializer counts as absent.
            Expression e = c.m_globalInitializers == null ? null : c.m_globalInitializers.get(global);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * The values of the global variables in the execution, by variable (see GlobalValue): put
     * at their first read or assigned by the scripting routines, and read by the function bodies.
     */
    public Map<Variable, TokenBuffer> getGlobalValues() {
        Context c = this;
        // Stored like the updated documents: one map per execution, cleared by newResourceCloser.
        while (c.m_resourceCloser == null) {
            c = c.m_parent;
        }
        if (c.m_globalValues == null) {
            c.m_globalValues = new HashMap<Variable, TokenBuffer>();
        }
        return c.m_globalValues;
    }

    /**
     * The values of the variables of the scripting routines running in the execution, one map
     * per run, the innermost first: a statement's updates are applied to the nodes they hold.
     */
    public Deque<Map<Variable, TokenBuffer>> getRoutineValues() {
        Context c = this;
        while (c.m_resourceCloser == null) {
            c = c.m_parent;
        }
        if (c.m_routineValues == null) {
            // One deque is shared by all contexts of the execution; ArrayDeque rejects null
            // entries.
            c.m_routineValues = new ArrayDeque<Map<Variable, TokenBuffer>>();
        }
        return c.m_routineValues;
    }

    /** Declares an external function to the queries of this context. */
    public void declareExternalFunction(final OXQFunctionMetaData function) {
        if (m_externalFunctionDecls == null) {
            m_externalFunctionDecls = new ArrayList<OXQFunctionMetaData>();
        }
        m_externalFunctionDecls.add(function);
    }

    /**
     * The external functions declared to this context and its parents, outermost first; null if
     * there are none.
     */
    public List<OXQFunctionMetaData> getExternalFunctionDecls() {
        // Built like getExternalVariableDecls: a fresh list, outermost declarations first.
        List<OXQFunctionMetaData> all =
            m_parent == null ? null : m_parent.getExternalFunctionDecls();
        if (m_externalFunctionDecls == null) {
            return all;
        }
        all = all == null ? new ArrayList<OXQFunctionMetaData>() : all;
        all.addAll(m_externalFunctionDecls);
        return all;
    }

    /** The static type of the context item: item(). */
    public OXQCXQueryItemType getContextItemStaticType() {
        // A new item type object on each call.
        return new OXQCXQueryItemType(XQueryType.ITEM);
    }

    /** Records a schema or module import of the prolog compiled in this context. */
    public void addImport(final OXQEntityKind kind, final ImportDeclaration decl) {
        if (m_imports == null) {
            // Imports are kept per context and not inherited: getImports sees only this context's
            // own.
            m_imports = new EnumMap<OXQEntityKind, List<ImportDeclaration>>(OXQEntityKind.class);
        }
        List<ImportDeclaration> list = m_imports.get(kind);
        if (list == null) {
            list = new ArrayList<ImportDeclaration>();
            m_imports.put(kind, list);
        }
        list.add(decl);
    }

    /** The imports of that kind recorded in this context, in order, or null if none. */
    public List<ImportDeclaration> getImports(final OXQEntityKind kind) {
        return m_imports == null ? null : m_imports.get(kind);
    }

    /** Whether the location hints of schema and module imports are dropped: never. */
    public boolean getIgnoreImportLocation() {
        return false;
    }

    /** Binds the usual prefix of the namespace to its URI in this scope. */
    public void addNamespace(final Namespace ns) {
        // Binds in this scope's namespace context, seen by this context and its children only.
        getNamespaceContext().addNamespace(ns.prefix(), ns.uri());
    }

    /** The URI the prefix is bound to here, or null if it is not bound. */
    public String getNamespace(final String prefix) {
        return getNamespaceContext().getNamespaceBindingForPrefix(prefix);
    }

    /** The default function namespace; fn unless one was set. */
    public String getDefaultFunctionNamespace() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_defaultFunctionNamespace != null) {
                return c.m_defaultFunctionNamespace;
            }
        }
        return Namespace.FN.uri();
    }

    /** Sets the default function namespace of this context and its children. */
    public void setDefaultFunctionNamespace(final String uri) {
        m_defaultFunctionNamespace = uri;
    }

    /** The boundary-space policy; strip unless one was set. */
    public BoundarySpacePolicy getBoundarySpacePolicy() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_boundarySpacePolicy != null) {
                return c.m_boundarySpacePolicy;
            }
        }
        return BoundarySpacePolicy.STRIP;
    }

    /** Sets the boundary-space policy of this context and its children. */
    public void setBoundarySpacePolicy(final BoundarySpacePolicy policy) {
        m_boundarySpacePolicy = policy;
    }

    /** The ordering mode; ordered unless one was set. */
    public Ordering getOrdering() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_ordering != null) {
                return c.m_ordering;
            }
        }
        return Ordering.ORDERED;
    }

    /** Sets the ordering mode of this context and its children. */
    public void setOrdering(final Ordering ordering) {
        m_ordering = ordering;
    }

    /** Where order by puts empty keys by default; least unless one was set. */
    public EmptyOrder getDefaultOrderForEmptySequences() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_emptyOrder != null) {
                return c.m_emptyOrder;
            }
        }
        return EmptyOrder.LEAST;
    }

    /** Sets where order by puts empty keys by default, for this context and its children. */
    public void setDefaultOrderForEmptySequences(final EmptyOrder order) {
        m_emptyOrder = order;
    }

    /**
     * Sets the revalidation mode of updated documents (declare revalidation).
     * @throws XQueryException XUST0003 if this context has one already
     */
    public void setRevalidationMode(final RevalidationMode mode) throws XQueryException {
        // Only this context's own mode is checked, so a second declaration in the same prolog
        // raises XUST0003 while one set in a parent does not.
        if (m_revalidationMode != null) {
            throw XQueryUpdateException.XUST0003.create();
        }
        m_revalidationMode = mode;
    }

    /** Whether queries are compiled for the debugger (all variables kept); no unless set. */
    public boolean isDebuggerMode() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_debuggerMode != null) {
                // Boolean rather than boolean: null means unset, so false set in a child overrides
                // true in a parent.
                return c.m_debuggerMode;
            }
        }
        return false;
    }

    /** Sets whether queries are compiled for the debugger, in this context and its children. */
    public void setDebuggerMode(final boolean debug) {
        m_debuggerMode = debug;
    }

    /** The debugger told about executions in this context, or null if none. */
    public OXQCDebugListenerBridge getDebugListener() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_debugListener != null) {
                return c.m_debugListener;
            }
        }
        return null;
    }

    /** Sets the debugger told about executions in this context and its children. */
    public void setDebugListener(final OXQCDebugListenerBridge listener) {
        m_debugListener = listener;
    }

    /** The listener warnings of compiling go to, or null to drop them. */
    public XQueryWarningListener getWarningListener() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_warningListener != null) {
                return c.m_warningListener;
            }
        }
        return null;
    }

    /** Sets the listener for warnings of compiling in this context and its children. */
    public void setWarningListener(final XQueryWarningListener listener) {
        m_warningListener = listener;
    }

    /**
     * The functions of the module compiled in this context. A nested scope of the compiler uses
     * its module's; any other context has its own, made on first use.
     */
    public synchronized OperatorManager getOperatorManager() {
        // Flag 2 hands the call to the parent, which must exist; this context's lock is held while
        // the parent's is taken, child before parent.
        if ((m_flags & 2) != 0) {
            return m_parent.getOperatorManager();
        }
        if (m_operatorManager == null) {
            // Created with this context, not the root, so each module or statement context has its
            // own functions.
            m_operatorManager = new OperatorManager(this);
        }
        return m_operatorManager;
    }

    /** The logger of the engine's messages, or null for none. */
    public XQueryLogger getLogger() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_logger != null) {
                return c.m_logger;
            }
        }
        return null;
    }

    /** Sets the logger of this context and its children. */
    public void setLogger(final XQueryLogger logger) {
        m_logger = logger;
    }

    /**
     * The XQJ connection through which values are handed to external functions (and fn:put),
     * or null.
     */
    public XQConnection getXQConnection() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_xqConnection != null) {
                return c.m_xqConnection;
            }
        }
        return null;
    }

    /** Sets the XQJ connection of this context and its children. */
    public void setXQConnection(final XQConnection connection) {
        m_xqConnection = connection;
    }

    /** Whether an execution may apply updates (XQuery Update, fn:put); no unless set. */
    public boolean isEnableUpdates() {
        for (Context c = this; c != null; c = c.m_parent) {
            if (c.m_enableUpdates != null) {
                // The same three states as the debugger mode: an explicit false in a child hides
                // true in a parent.
                return c.m_enableUpdates;
            }
        }
        return false;
    }

    /** Sets whether executions in this context and its children may apply updates. */
    public void setEnableUpdates(final boolean enable) {
        m_enableUpdates = enable;
    }

    /**
     * The serialization parameters of this context (declare option output:…), made on first
     * use as a copy of the parent's, so that changes stay in this context and its children made
     * afterwards.
     */
    public synchronized OXQCSerializationParameters getSerializationParameters() {
        if (m_serializationParameters == null) {
            // The copy is taken once: changes made in the parent after this context made its copy
            // are not seen here.
            m_serializationParameters = m_parent == null ? new OXQCSerializationParameters()
                : new OXQCSerializationParameters(m_parent.getSerializationParameters());
        }
        return m_serializationParameters;
    }

    private Context root() {
        Context c = this;
        // Walks the chain on every call; no context keeps a direct reference to the root.
        while (c.m_parent != null) {
            c = c.m_parent;
        }
        return c;
    }

    /** The namespaces a root context binds (XQuery 3.0 C.2, with math and err). */
    private static final Namespace[] PREDECLARED_NAMESPACES = {
        Namespace.XML_NS, Namespace.SCHEMA_NS, Namespace.XSI_NS, Namespace.FN, Namespace.LOCAL,
        Namespace.MATH, Namespace.ERR
    };

    private final Context m_parent;
    /**
     * Services, set only in a root context.
     */
    private XQueryTypeManager m_typeManager;
    private SchemaManager m_schemaManager;
    private ConstraintManager m_constraintManager;
    private TokenTypeMapper m_tokenTypeMapper;
    private PageManager m_pageManager;
    private DataSourceIdManager m_dataSourceIdManager;
    /**
     * Set in a root and in each execution context; the nearest context holding a closer also holds
     * the per-execution fields that follow.
     */
    private QueryTerminator m_queryTerminator;
    private ResourceCloser m_resourceCloser;
    /**
     * Per-execution state, cleared by newResourceCloser.
     */
    private DateTime m_currentDateTime;
    private Map<String, TokenBuffer> m_updatedDocuments;
    private AnyURI m_baseURI;
    private AnyURI m_baseURIEntity;
    private XQueryExceptionListener m_exceptionListener;
    private String m_defaultCollation;
    private ConstructionMode m_constructionMode;
    private CopyNamespacesMode m_copyNamespacesMode;
    private NamespaceContext m_namespaceContext;
    private LanguageProfile m_languageProfile;
    private QueryMode m_queryMode;
    /**
     * Used only in the root, under its lock.
     */
    private int m_counter;
    private OXQEntityResolver m_entityResolver;
    private ParserFactory m_parserFactory;
    private Context m_parserFactoryContext;
    /**
     * Bit values as in the three-argument constructor; only bit 2 is tested here.
     */
    private int m_flags;
    private Map<QNameToken, Variable> m_variables;
    private Set<Variable> m_xqseInitializedVars;
    private List<Pair<QNameToken, XQSequenceType>> m_externalVariableDecls;
    private Map<QNameToken, TokenBuffer> m_externalValues;
    private Map<Variable, Expression> m_globalInitializers;
    private Map<Variable, TokenBuffer> m_globalValues;
    private Deque<Map<Variable, TokenBuffer>> m_routineValues;
    private List<OXQFunctionMetaData> m_externalFunctionDecls;
    private Map<OXQEntityKind, List<ImportDeclaration>> m_imports;
    private String m_defaultFunctionNamespace;
    private BoundarySpacePolicy m_boundarySpacePolicy;
    private Ordering m_ordering;
    private EmptyOrder m_emptyOrder;
    private RevalidationMode m_revalidationMode;
    /**
     * Null means unset, so the value is inherited.
     */
    private Boolean m_debuggerMode;
    private OXQCDebugListenerBridge m_debugListener;
    private XQueryWarningListener m_warningListener;
    private OperatorManager m_operatorManager;
    private XQueryLogger m_logger;
    private XQConnection m_xqConnection;
    private Boolean m_enableUpdates;
    private OXQCSerializationParameters m_serializationParameters;
}
