package oracle.xml.xquery.xqjimpl;

import java.util.Properties;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQMetaData;
import javax.xml.xquery.XQPreparedExpression;

import oracle.xml.xquery.OXQConnection;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityLoader;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.DriverManager;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/**
 * An XQJ connection: it compiles and runs queries on an XDBC connection of its own.
 */
public class OXQCConnection
    extends OXQCViewAccessor<OXQConnection>
    implements XQConnection
{
    private final XDBCConnection m_xdbc;
    private final OXQCStaticContext m_staticContext;
    private final OXQCEntityLoader m_entityLoader;
    /**
     * volatile, so a close on one thread is seen by the open checks on other threads without a
     * lock.
     */
    private volatile boolean m_closed;

    /**
     * Opens a connection.
     * @throws XQException if the engine cannot be set up
     */
    public OXQCConnection() throws XQException
    {
        try {
            // With empty properties, the engine's default settings apply.
            m_xdbc = DriverManager.getConnection(new Properties());
            // External functions of a "java:" namespace call the static methods of the class.
            m_xdbc.setEntityResolver(new OXQCJavaResolverFactory(new OXQCDataFactory()).createResolver());
        } catch (XQueryException e) {
            // The engine's exception is wrapped in the XQException that the XQJ API declares.
            throw OXQCUtils.createXQException(e);
        }
        // The static context and the entity loader both work on the XDBC connection's context.
        m_staticContext = new OXQCStaticContext(m_xdbc.getContext(), false);
        m_entityLoader = new OXQCEntityLoader(m_xdbc.getContext());
    }

    /** @return the catalogue of the XQJ error messages */
    static OXQCMessages getMesg()
    {
        return OXQCMessages.INSTANCE;
    }

    /**
     * Compiles a query given as text.
     * @throws XQException if the connection is closed, the query is null or does not compile
     */
    public XQPreparedExpression prepareExpression(String query) throws XQException
    {
        doOpenCheck();
        if (query == null) {
            // A null query is refused before any entity is built.
            throw OXQCUtils.createXQException("XQJ-0654");
        }
        // The media type marks the text as an XQuery query.
        OXQEntity entity = new OXQEntity(query, MediaType.Base.APPLICATION_XQUERY.toString());
        return new OXQCPreparedExpression(entity, this, m_staticContext);
    }

    /**
     * @throws XQException if the connection is closed
     */
    public XQMetaData getMetaData() throws XQException
    {
        doOpenCheck();
        return new OXQCMetaData(this);
    }

    /**
     * Closes the connection; its expressions and results can no longer be used. Closing it
     * again does nothing.
     */
    public void close() throws XQException
    {
        // Only the flag is set: later calls fail in doOpenCheck, and repeating close changes
        // nothing.
        m_closed = true;
    }

    /** @return whether the connection is closed */
    public boolean isClosed()
    {
        return m_closed;
    }

    private void doOpenCheck() throws XQException
    {
        if (m_closed) {
            throw OXQCUtils.createXQException("XQJ-0617");
        }
    }

    /**
     * Makes the engine's static context of an expression. The expression inherits the settings
     * of the connection, which are those of the connection's XQJ static context.
     * @param entity the query
     * @param sctx the XQJ static context the expression is prepared with
     */
    Context createExpressionContextXDBC(OXQEntity entity, OXQCStaticContext sctx)
        throws XQueryException
    {
        return m_xdbc.createStatementContext(entity, null);
    }

    /**
     * Compiles a query in its static context. A called external function bound to nothing is
     * an error of compiling here: executing the statement, left without a plan, throws it.
     */
    PreparedStatement prepareStatementXDBC(OXQEntity entity, Context ctx) throws XQueryException
    {
        PreparedStatement ps = m_xdbc.prepareStatement(entity, ctx);
        // Executing rethrows the error recorded while compiling, and its result is not used. A
        // statement without errors is returned unexecuted.
        if (ps.hadErrors()) {
            ps.execute();
        }
        return ps;
    }

    @Override
    protected OXQConnection createOXQView()
    {
        return new OXQConnection() {
            public OXQEntityLoader getEntityLoader(int index) throws XQException
            {
                // The loader is refused once the connection is closed.
                doOpenCheck();
                // Only index 0 exists, because a connection has a single entity loader.
                if (index != 0) {
                    throw OXQCUtils.createXQException("XQJ-0623");
                }
                return m_entityLoader;
            }
        };
    }
}
