package oracle.xml.xquery.xdbc;

import java.util.Properties;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/**
 * Opens connections to the engine running in this process.
 */
public final class DriverManager
{
    /**
     * Private so the class cannot be instantiated; it is used only through its static method.
     */
    private DriverManager() {
    }

    /**
     * Opens a connection. The properties are read with getProperty, so defaults given to the
     * Properties object count too. Those read are
     * {@value XDBCConnection#PRESERVE_COMPILER_ARTIFACTS} and {@value XDBCConnection#DEBUG_MODE}
     * ("true" to turn on), and {@value XDBCConnection#LANGUAGE_PROFILE}.
     * @throws XQueryException if the engine cannot be set up
     */
    public static XDBCConnection getConnection(final Properties properties) throws XQueryException {
        // Each call builds a new connection; nothing is cached or shared between calls here.
        return new XDBCConnection(properties);
    }
}
