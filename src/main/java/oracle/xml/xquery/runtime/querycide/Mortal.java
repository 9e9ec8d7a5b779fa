package oracle.xml.xquery.runtime.querycide;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A part of a running query that can be told to stop. It raises the given error at its next safe
 * point.
 */
public interface Mortal
{
    /**
     * Asks this object to stop with the given error; may be called from another thread.
     */
    void die(XQueryException x);
}
