package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.util.CloseableResource;

/**
 * Closes the objects an entity resolver enlisted with an entity: streams, readers and other
 * {@link AutoCloseable}s, or the engine's own {@link CloseableResource}s.
 */
public final class OXQCCloseable
{
    private OXQCCloseable() {
    }

    /**
     * Closes an enlisted object.
     * @param closeable the object; null is ignored
     * @throws XQueryException if closing fails or the object cannot be closed
     */
    public static void closeCloseable(Object closeable) throws XQueryException {
        if (closeable == null) {
            return;
        }
        // CloseableResource is tested first, so an object of both kinds is closed through the
        // engine's interface and is not wrapped.
        if (closeable instanceof CloseableResource) {
            ((CloseableResource) closeable).close();
        } else if (closeable instanceof AutoCloseable) {
            try {
                ((AutoCloseable) closeable).close();
            } catch (Exception e) {
                // Any exception from close, checked or not, becomes an XQueryException that keeps
                // the cause.
                throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e, e.getMessage());
            }
        } else {
            // An object of no closeable kind is an error, not ignored; the message names its
            // class.
            throw XQuerySystemException.INVALID_SPI_DATA.create(closeable.getClass().getName());
        }
    }

    /**
     * Wraps an enlisted object as a resource the engine can close, for example through a
     * ResourceCloser. An error while closing it is ignored.
     * @param closeable the object
     * @return the resource
     */
    public static CloseableResource createCloseableResource(final Object closeable) {
        // A resource is returned as is, not wrapped again.
        if (closeable instanceof CloseableResource) {
            return (CloseableResource) closeable;
        }
        return new CloseableResource() {
            public void close() {
                // A null object is accepted here, because closeCloseable ignores it, so the
                // wrapper closes nothing.
                try {
                    closeCloseable(closeable);
                } catch (XQueryException e) {
                    // ignored, as in XQueryEntityResolverTools.closeResources
                }
            }
        };
    }
}
