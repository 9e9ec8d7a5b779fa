package oracle.xml.xquery.util;

import java.lang.reflect.Constructor;

/**
 * Holder for lazy class reference.
 */
public class ClassReference
{
    private final String m_className;
    private final ClassLoader m_classLoader;
    private Class m_classInstance;

    public ClassReference(final String klassName, final ClassLoader classLoader)
    {
        m_className = klassName;
        m_classLoader = classLoader;
    }

    /** Loads and returns class instance */
    public synchronized Class getClassInstance()
        throws ClassNotFoundException
    {
        // The class is loaded and initialised on the first call only, then cached. Synchronization
        // makes concurrent first callers share that single load.
        if (m_classInstance == null) {
            m_classInstance =
                Class.forName(m_className, true, m_classLoader);
        }
        return m_classInstance;
    }

    /** Returns the class name. */
    public String getClassName() {
        return m_className;
    }

    public static boolean exists(final String klassName,
                                 final ClassLoader classLoader)
    {
        try {
            // Loading also initialises the class. Only Exceptions map to false; Errors such as a
            // failing static initializer still propagate.
            Class.forName(klassName, true, classLoader);
            return true;
        }
        catch (final Exception ex) {
            return false;
        }
    }

    /**
     * Returns a constructor for a class that implements a certain
     * interface.
     *
     * @param  intf         interface
     * @param  klass        implementing class name
     * @param  constructorTypes constructors types
     *
     * @return constructor or <code>null</code> if no constructor could
     * be found
     */
    public static<T> Constructor<? extends T> getConstructor(final Class<T> intf,
                                                             final String klass,
                                                             final Class<?>... constructorTypes)
    {
        Constructor constructor = null;
        try {
            // This uses the class loader of ClassReference, not a caller-supplied one. A missing
            // class, a class not assignable to intf, or no matching public constructor all return
            // null.
            constructor = Class.forName(klass).asSubclass(intf).
                getConstructor(constructorTypes);
            constructor.setAccessible(true);
        }
        catch (final Exception ex) {
            // ignore
        }
        return constructor;
    }
}
