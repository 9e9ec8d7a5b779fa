/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

/** Reads the current item of a sequence, or an item. */
public interface XQItemAccessor
{
    /**
     * @return the string value of the current item, which must be atomic
     * @throws XQException if there is no current atomic item
     */
    String getAtomicValue() throws XQException;
}
