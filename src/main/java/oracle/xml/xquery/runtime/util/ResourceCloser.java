package oracle.xml.xquery.runtime.util;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQuerySystemException;

/**
 * Keeps the resources an execution opens, so they are released when it ends even if an iterator
 * never gets to close them. A resource closed early is handed back through closeResource() or
 * closeSynchronization(). A closer is itself a resource, so one closer can be registered with
 * another.
 */
public class ResourceCloser implements CloseableResource
{
    /**
     * How long a registered resource is meant to live. A closer releases the resources of every
     * scope when it is closed; the scope tells which closer a resource belongs with.
     */
    public enum Scope
    {
        /** Until the execution that opened it ends. */
        EXECUTION,
        /** Until the connection it was opened for is closed. */
        CONNECTION
    }

    /**
     * Guarded by this, together with m_closed.
     */
    private final List<CloseableResource> m_resources = new ArrayList<CloseableResource>();
    private boolean m_closed;

    /**
     * Registers a resource for the execution.
     *
     * @throws XQuerySystemException if this closer is already closed.
     */
    public void registerResource(CloseableResource resource)
        throws XQuerySystemException
    {
        registerResource(resource, Scope.EXECUTION);
    }

    /**
     * Registers each of the resources for the execution.
     *
     * @throws XQuerySystemException if this closer is already closed.
     */
    public void registerResource(CloseableResource[] resources)
        throws XQuerySystemException
    {
        for (CloseableResource resource : resources)
        {
            registerResource(resource, Scope.EXECUTION);
        }
    }

    /**
     * Registers a resource with the given scope.
     *
     * @throws XQuerySystemException if this closer is already closed.
     */
    public synchronized void registerResource(CloseableResource resource, Scope scope)
        throws XQuerySystemException
    {
        if (m_closed)
        {
            // Once the closer is closed, registration is refused, so the caller keeps the duty to
            // close the resource.
            throw XQuerySystemException.CLOSED.create();
        }
        m_resources.add(resource);
    }

    /**
     * Closes the given resources now and forgets them. Resources already closed through this
     * closer are left alone, so a second call does nothing.
     */
    public void closeResource(CloseableResource[] resources)
    {
        for (CloseableResource resource : resources)
        {
            closeSynchronization(resource);
        }
    }

    /**
     * Closes the given resource now and forgets it, if it is registered.
     */
    public void closeSynchronization(CloseableResource resource)
    {
        boolean registered;
        synchronized (this)
        {
            // indexOf() matches by equals().
            int i = m_resources.indexOf(resource);
            registered = i >= 0;
            if (registered)
            {
                // The resource is removed under the lock but closed outside it. Its close() may
                // then call back into this closer without blocking, and a concurrent close() of
                // the closer will not close it again.
                m_resources.remove(i);
            }
        }
        if (registered)
        {
            resource.close();
        }
    }

    /**
     * Closes every registered resource, the last registered first. Later registrations fail.
     */
    public void close()
    {
        List<CloseableResource> resources;
        synchronized (this)
        {
            m_closed = true;
            // The list is copied and cleared under the lock so the close() calls below run without
            // holding it.
            resources = new ArrayList<CloseableResource>(m_resources);
            m_resources.clear();
        }
        // Resources are closed in reverse order, so one opened later, which may depend on one
        // opened earlier, is released first.
        for (int i = resources.size() - 1; i >= 0; i--)
        {
            resources.get(i).close();
        }
    }
}
