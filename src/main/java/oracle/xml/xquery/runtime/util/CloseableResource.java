package oracle.xml.xquery.runtime.util;

/**
 * A resource (file, stream, store) that must be released when it is no longer needed.
 */
public interface CloseableResource
{
    /** Releases the resource. */
    void close();
}
