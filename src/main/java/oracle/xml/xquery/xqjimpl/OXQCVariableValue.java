package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.util.CloseableResource;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Provides a container for the value bound to a single external variable.
 * The container implicitly knows its type, and given a request for a
 * specific type that is compatible with the declared type, can materialize
 * and/or provide an iterator over that type.
 */
public interface OXQCVariableValue {

    /**
     * Return the value contained in this object as a materialized token
     * buffer. Compatibility with the specified type must be checked. The
     * caller will close the buffer when it done using it, so the container
     * should return ownership of the "closer" that was provided to it through
     * {@link #getResource()}.
     */
    TokenBuffer materialize(XQueryType type, Context cxt, Context cxtXDBC)
        throws XQueryException;

    /**
     * Return the value contained in this object as a stream.
     * Compatibility with the declared type, the presence of an unbound type,
     * and/or a NULL value must be checked if requested. The caller will close
     * the iterator when it is done, so the container must not call
     * {@code close()} on it before returning ownership. If this pull container
     * uses shared xdbc resources, those resources can be closed if access
     * to the underlying data is complete after the iterator has been closed;
     * otherwise the "closer" that was provided should be returned to the
     * caller (via {@link #getResource()}).
     */
    TokenIterator stream(XQueryType type, boolean isExternalIter, Context cxt, Context cxtXDBC)
        throws XQueryException;

    /**
     * Get the closer bound to this container. Ownership is <b>NOT</b>
     * assumed. If this pull container uses shared xdbc resources, the
     * "closer" that was provided should not be returned.
     */
    CloseableResource getResource();
}
