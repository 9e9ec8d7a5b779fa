/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

/** An item of a query result. */
public interface XQResultItem extends XQItem
{
    /**
     * @return the connection that produced the result
     * @throws XQException if the result is closed
     */
    XQConnection getConnection() throws XQException;
}
