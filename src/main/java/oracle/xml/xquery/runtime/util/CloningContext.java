package oracle.xml.xquery.runtime.util;

import java.lang.reflect.Array;
import java.util.IdentityHashMap;
import java.util.Map;

import oracle.xml.xquery.iterators.ClonableIterator;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Copies a query plan for one execution. Every object is copied once: asking again for the same
 * object gives the same copy, so an iterator used in two places of the plan (such as a variable
 * reference that a binder also holds) stays shared in the copy.
 */
public class CloningContext
{
    private final Context m_context;
    /**
     * The map is keyed by identity, not equals(), so two distinct originals that compare equal
     * still get separate copies. It holds both iterators and token factories.
     */
    private final Map<Object, Object> m_clones = new IdentityHashMap<Object, Object>();

    /**
     * Creates a cloning context for an execution in the given dynamic context.
     */
    public CloningContext(Context context)
    {
        m_context = context;
    }

    /**
     * Returns the dynamic context of the new execution.
     */
    public Context getContext()
    {
        return m_context;
    }

    /**
     * Returns the copy of the iterator, or null for null.
     *
     * @throws CloneNotSupportedException if the iterator cannot be copied.
     */
    public TokenIterator getCloneFor(TokenIterator iter)
        throws CloneNotSupportedException
    {
        if (iter == null)
        {
            return null;
        }
        TokenIterator clone = (TokenIterator) m_clones.get(iter);
        if (clone == null)
        {
            if (!(iter instanceof ClonableIterator))
            {
                throw new CloneNotSupportedException(iter.getClass().getName());
            }
            // The copy is stored only after clone() returns, so a clone that throws leaves nothing
            // in the map.
            clone = ((ClonableIterator) iter).clone(this);
            m_clones.put(iter, clone);
        }
        return clone;
    }

    /**
     * Returns an array of the copies, of the same array type as the given one, or null for null.
     */
    public TokenIterator[] getCloneFor(TokenIterator[] iters)
        throws CloneNotSupportedException
    {
        if (iters == null)
        {
            return null;
        }
        // The array is created with the original's component type, so a caller can cast the result
        // back to its own narrower array type. Null entries stay null.
        TokenIterator[] clones =
            (TokenIterator[]) Array.newInstance(iters.getClass().getComponentType(), iters.length);
        for (int i = 0; i < iters.length; i++)
        {
            clones[i] = getCloneFor(iters[i]);
        }
        return clones;
    }

    /**
     * Returns an array of the copied arrays, of the same array type as the given one, or null for
     * null.
     */
    public TokenIterator[][] getCloneFor(TokenIterator[][] iters)
        throws CloneNotSupportedException
    {
        if (iters == null)
        {
            return null;
        }
        // Here the component type is itself an array type, and each inner array is copied through
        // the method above.
        TokenIterator[][] clones =
            (TokenIterator[][]) Array.newInstance(iters.getClass().getComponentType(), iters.length);
        for (int i = 0; i < iters.length; i++)
        {
            clones[i] = getCloneFor(iters[i]);
        }
        return clones;
    }

    /**
     * Returns the copy of the token factory, or null for null.
     */
    public TokenFactory getCloneFor(TokenFactory factory)
    {
        if (factory == null)
        {
            return null;
        }
        TokenFactory clone = (TokenFactory) m_clones.get(factory);
        if (clone == null)
        {
            // Each factory is copied once per execution, so every copied iterator that shares a
            // factory also shares its copy.
            clone = factory.cloneFactory();
            m_clones.put(factory, clone);
        }
        return clone;
    }
}
