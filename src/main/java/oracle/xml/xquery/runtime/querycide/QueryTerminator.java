package oracle.xml.xquery.runtime.querycide;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Stops a running query: the iterators of an execution register here, and terminate() tells each
 * of them to die.
 */
public class QueryTerminator
{
    private final List<Mortal> m_mortals = new ArrayList<Mortal>();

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
        for (Mortal mortal : m_mortals)
        {
            mortal.die(x);
        }
    }
}
