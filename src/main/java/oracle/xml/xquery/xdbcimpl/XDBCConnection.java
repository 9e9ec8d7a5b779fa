package oracle.xml.xquery.xdbcimpl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import oracle.xml.xquery.OXQCompositeResolverFactory;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQFileResolverFactory;
import oracle.xml.xquery.OXQHttpResolverFactory;
import oracle.xml.xquery.OXQJavaResolverFactory;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.parser.XQueryGenerator;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.resolvers.CompositeEntityResolver;
import oracle.xml.xquery.resolvers.DefaultXQueryEntityResolver;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;
import oracle.xml.xquery.xqjimpl.OXQCCompositeResolverFactory;
import oracle.xml.xquery.xqjimpl.OXQCDataFactory;
import oracle.xml.xquery.xqjimpl.OXQCFileResolverFactory;
import oracle.xml.xquery.xqjimpl.OXQCHttpResolverFactory;
import oracle.xml.xquery.xqjimpl.OXQCJavaResolverFactory;

/**
 * A connection to the engine: the root context its statements are compiled in, with the entity
 * resolver they use, and the making of statements.
 */
public class XDBCConnection
{
    /** Property: "true" keeps the compiled module of each statement (XqueryStatement.getModule). */
    public static final String PRESERVE_COMPILER_ARTIFACTS =
        "http://xmlns.oracle.com/xdk/xquery/preserve-compiler-artifacts";

    /** Property: "true" compiles the statements for the debugger. */
    public static final String DEBUG_MODE = "http://xmlns.oracle.com/xdk/xquery/debug-mode";

    /**
     * Property: the language profile of the statements, by LanguageProfile name (XQUERY, XPATH,
     * UPDATE_FACILITY, SCRIPTING_EXTENSION), or XQSE for XQSE main modules (a prolog and one
     * statement).
     */
    public static final String LANGUAGE_PROFILE = "http://xmlns.oracle.com/xdk/xquery/language-profile";

    /**
     * Opens a connection with the settings of the properties (see the constants), read with
     * getProperty.
     * @throws XQueryException if the language profile is neither a LanguageProfile name nor XQSE
     */
    public XDBCConnection(final Properties properties) throws XQueryException {
        m_context = new Context();
        // Statements use the engine's default resolver until setEntityResolver replaces it.
        m_context.setEntityResolver(DEFAULT_RESOLVER);
        // parseBoolean is true only for "true" in any case; a missing property gives false.
        m_preserveArtifacts = Boolean.parseBoolean(properties.getProperty(PRESERVE_COMPILER_ARTIFACTS));
        if (Boolean.parseBoolean(properties.getProperty(DEBUG_MODE))) {
            m_context.setDebuggerMode(true);
        }
        final String profile = properties.getProperty(LANGUAGE_PROFILE);
        // XQSE is tested first because it is not a LanguageProfile name. It leaves the context's
        // language profile as it is.
        m_xqse = "XQSE".equals(profile);
        // With no profile property, the context keeps its own default profile.
        if (profile != null && !m_xqse) {
            try {
                // valueOf needs the exact constant name, case included.
                m_context.setLanguageProfile(LanguageProfile.valueOf(profile));
            } catch (final IllegalArgumentException e) {
                // An unknown name is reported as a bad option value instead of escaping as
                // IllegalArgumentException.
                throw XQuerySystemException.BAD_OPTION_DECL_VALUE.create(LANGUAGE_PROFILE, profile);
            }
        }
    }

    /**
     * The root context of the connection; its settings are those of every statement.
     */
    public Context getContext() {
        return m_context;
    }

    /**
     * Makes a factory of entity resolvers of the given kind: OXQCompositeResolverFactory,
     * OXQHttpResolverFactory, OXQFileResolverFactory or OXQJavaResolverFactory.
     * @throws IllegalArgumentException for any other class
     */
    public <T> T createEntityResolverFactory(final Class<T> kind) {
        final Object factory;
        // The class is compared by identity, so a subclass or any other interface is rejected even
        // if related.
        if (kind == OXQCompositeResolverFactory.class) {
            factory = new OXQCCompositeResolverFactory();
        } else if (kind == OXQHttpResolverFactory.class) {
            factory = new OXQCHttpResolverFactory();
        } else if (kind == OXQFileResolverFactory.class) {
            factory = new OXQCFileResolverFactory();
        } else if (kind == OXQJavaResolverFactory.class) {
            // Each Java resolver factory gets a data factory of its own.
            factory = new OXQCJavaResolverFactory(new OXQCDataFactory());
        } else {
            throw new IllegalArgumentException(String.valueOf(kind));
        }
        // The cast checks that the implementation made is of the kind asked for.
        return kind.cast(factory);
    }

    /**
     * Sets the resolver of the entities of the statements; what it does not resolve (returning
     * null) the engine's default resolver is asked for.
     */
    public void setEntityResolver(final OXQEntityResolver resolver) {
        // Null brings back the default resolver alone. Otherwise the given resolver is asked
        // first, and the default only for what it returns null for.
        m_context.setEntityResolver(resolver == null ? DEFAULT_RESOLVER
                                    : CompositeEntityResolver.create(resolver, DEFAULT_RESOLVER));
    }

    /**
     * Writes the XQuery text of an XQueryX query.
     * @param entity the XQueryX document, as XML text or tokens
     * @param encoding the encoding of the text written, UTF-8 if null
     */
    public void convertXQueryXToXQuery(final OXQEntity entity, final OutputStream out,
                                       final String encoding)
        throws XQueryException, IOException
    {
        XQueryGenerator.getInstance().convertXQueryXToXQuery(
            XqueryStatement.openXQueryX(entity, m_context), m_context, out, encoding);
    }

    /**
     * The XQueryX document of an XQuery query.
     */
    public TokenIterator convertXQueryToXQueryX(final OXQEntity entity) throws XQueryException {
        return XQueryXWriter.convert(XqueryStatement.openQuery(entity, m_context), m_context);
    }

    /**
     * Makes the static context of a statement, in the connection's context.
     * @param entity the query; a system id it carries becomes the base URI of the query text
     * @param listener told about each error of compiling (compiling then goes on); null to stop
     *        at the first
     */
    public Context createStatementContext(final OXQEntity entity,
                                          final XQueryExceptionListener listener)
        throws XQueryException
    {
        // A child of the connection's context, so each statement takes the connection's settings
        // without changing them.
        final Context ctx = new Context(m_context);
        // A null listener makes compiling stop at the first error.
        ctx.setExceptionListener(listener);
        final String systemId = XQueryEntityResolverTools.getSystemId(entity);
        // Without a system id, the base URI stays the one inherited from the connection's context.
        if (systemId != null) {
            ctx.setBaseURIEntity(new AnyURI(systemId));
        }
        return ctx;
    }

    /**
     * Compiles a query in a static context made by createStatementContext.
     */
    public PreparedStatement prepareStatement(final OXQEntity entity, final Context ctx)
        throws XQueryException
    {
        // The flags read when the connection was made apply to every statement it prepares.
        return new XqueryStatement(entity, ctx, m_preserveArtifacts, m_xqse);
    }

    /**
     * One default resolver, shared by all connections.
     */
    private static final OXQEntityResolver DEFAULT_RESOLVER = new DefaultXQueryEntityResolver();

    private final Context m_context;
    private final boolean m_preserveArtifacts;
    private final boolean m_xqse;
}
