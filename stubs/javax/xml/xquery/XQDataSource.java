/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

/** A factory of connections. */
public interface XQDataSource
{
    /**
     * Opens a connection.
     * @return a new connection
     * @throws XQException if no connection can be made
     */
    XQConnection getConnection() throws XQException;
}
