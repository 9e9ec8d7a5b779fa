/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

/** A session with an XQuery engine. */
public interface XQConnection
{
    /**
     * Compiles a query.
     * @param query the query text
     * @return the prepared expression
     * @throws XQException if the query cannot be compiled or the connection is closed
     */
    XQPreparedExpression prepareExpression(String query) throws XQException;

    /**
     * @return a description of the engine
     * @throws XQException if the connection is closed
     */
    XQMetaData getMetaData() throws XQException;

    /**
     * Closes the connection and what it holds.
     * @throws XQException if closing fails
     */
    void close() throws XQException;
}
