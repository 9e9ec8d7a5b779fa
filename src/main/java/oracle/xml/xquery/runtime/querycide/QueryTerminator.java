package oracle.xml.xquery.runtime.querycide;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Stops a running query: the iterators of an execution register here, and terminate() tells each
 * of them to die; the iterators that check() the terminator stop as well.
 */
public class QueryTerminator
{
    /**
     * Guarded by this object's lock: register and terminate are synchronized, so the loop in
     * terminate never sees the list change.
     */
    private final List<Mortal> m_mortals = new ArrayList<Mortal>();
    /** The error the query was terminated with since it was started, or null. */
    private volatile XQueryException m_death;

    /**
     * Registers an object to be told when the query is terminated.
     */
    public synchronized void register(Mortal mortal)
    {
        m_mortals.add(mortal);
    }

    /**
     * Tells every registered object to die with the given error.
     */
    public synchronized void terminate(XQueryException x)
    {
        // Set before the mortals are told, so a thread calling check() during the loop already
        // throws; the volatile field makes it visible without the lock.
        m_death = x;
        for (Mortal mortal : m_mortals)
        {
            mortal.die(x);
        }
    }

    /**
     * Starts a new run of the query: it is not terminated.
     */
    public void start()
    {
        // Registered mortals stay; only the error is cleared, so a new run is not stopped by an
        // earlier termination.
        m_death = null;
    }

    /**
     * Raises the error the query was terminated with, if it was terminated since it was started.
     */
    public void check()
        throws XQueryException
    {
        // Read once into a local, so a concurrent start() cannot clear it between the test and the
        // throw.
        XQueryException x = m_death;
        if (x != null)
        {
            throw x;
        }
    }
}
