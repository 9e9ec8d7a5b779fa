package oracle.xml.xquery;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQDataSource;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.xqjimpl.OXQCConnection;

/**
 * The entry point of the XQJ API: opens connections to the XQuery engine running in this
 * process.
 */
public class OXQDataSource implements XQDataSource
{
    /**
     * Creates a data source.
     */
    public OXQDataSource()
    {
    }

    /**
     * Opens a new connection to the engine.
     * @return the connection, an {@link OXQCConnection}
     * @throws XQException if the engine cannot be set up
     */
    public XQConnection getConnection() throws XQException
    {
        // Every call makes a new OXQCConnection; the data source holds no fields of its own, so
        // one instance can open any number of connections.
        return new OXQCConnection();
    }
}
