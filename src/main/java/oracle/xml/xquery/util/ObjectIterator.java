package oracle.xml.xquery.util;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A simple pull iterator over objects; null marks the end.
 */
public interface ObjectIterator<V>
{
    /**
     * Returns the next object, or null when there are no more.
     */
    V next() throws XQueryException;
}
