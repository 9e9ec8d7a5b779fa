/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

import java.util.Properties;

/** A sequence of items read forward with a cursor. */
public interface XQSequence extends XQItemAccessor
{
    /**
     * Moves to the next item.
     * @return false when there is no further item
     * @throws XQException if the sequence is closed or reading fails
     */
    boolean next() throws XQException;

    /**
     * Serializes the whole sequence.
     * @param props serialization parameters, may be null
     * @return the serialized sequence
     * @throws XQException if the sequence is closed or serializing fails
     */
    String getSequenceAsString(Properties props) throws XQException;

    /**
     * Closes the sequence and frees what it holds.
     * @throws XQException if closing fails
     */
    void close() throws XQException;
}
