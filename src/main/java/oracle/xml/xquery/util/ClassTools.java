/*
 * Static helpers that turn class lists into delimited name strings and back, and that look up
 * public constructors and methods by reflection. Name resolution checks a fixed table of the eight
 * primitive types before asking a class loader, because Class.forName cannot load names such as
 * "int". The reflection lookups turn checked not-found exceptions into IllegalArgumentException,
 * so callers need no try block.
 */
package oracle.xml.xquery.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySystemException;

/**
 * Tools for working with classes.
 */
public final class ClassTools
{
    public static void serializeClassNames(final Class<?>[] types,
                                           final char delimiter,
                                           final StringBuilder result)
    {
        int count = types.length;
        for (int i = 0; i < count; ++i) {
            // The delimiter goes only between names: {int.class, String.class} with ',' appends
            // "int,java.lang.String". An empty array appends nothing.
            if (i > 0) {
                result.append(delimiter);
            }
            final String klassName = types[i].getName();
            result.append(klassName);
        }
    }

    public static Class<?>
        deserializeClassName(final String klassName,
                             final ClassLoader classLoader)
        throws XQueryException
    {
        // Primitive names such as "boolean" resolve from the table. Any other name is loaded and
        // initialized through the given loader, and a failure becomes the system CLASS_NOT_FOUND
        // error carrying the name.
        final Class<?> klass = PRIMITIVE_TYPE_MAP.get(klassName);
        if (klass == null) {
            try {
                return Class.forName(klassName, true, classLoader);
            }
            catch (ClassNotFoundException e) {
                throw XQuerySystemException.CLASS_NOT_FOUND.create(e, new Object[]{klassName});
            }
        }
        return klass;
    }

    private static Map<String, Class<?>> createClassNameMap(
        final Class<?>... klasses)
    {
        final Map<String, Class<?>> map = new HashMap<String, Class<?>>();
        for (final Class<?> klass : klasses) {
            map.put(klass.getName(), klass);
        }
        // Made read-only because every caller shares this one table.
        return Collections.unmodifiableMap(map);
    }

    private static final Map<String, Class<?>> PRIMITIVE_TYPE_MAP =
        createClassNameMap(byte.class, short.class,
                           int.class, long.class,
                           float.class, double.class,
                           boolean.class,
                           char.class);

    /**
     * Get public constructor.
     *
     * @param klassName is class name
     * @param argTypes  is argument types
     * 
     * @return constructor instance
     * @throws IllegalArgumentException if not found
     */
    public static Constructor getConstructor(final String klassName,
                                             final Class<?>... argTypes)
    {
        try {
            // Loads the class with this class's own loader. Either failure is rethrown with the
            // class name as the message and the original cause attached.
            return Class.forName(klassName).getConstructor(argTypes);            
        }
        catch (NoSuchMethodException ex) {
            throw new IllegalArgumentException(klassName, ex);    
        }
        catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException(klassName, ex);    
        }
    }

    /**
     * Get public method.
     *
     * @param klass      is class
     * @param methodName is method name
     * @param argTypes   is argument types
     * 
     * @return method instance
     * @throws IllegalArgumentException if not found
     */
    public static Method getMethod(final Class<?> klass,
                                   final String methodName,
                                   final Class<?>... argTypes)
    {
        try {
            return klass.getMethod(methodName, argTypes);            
        }
        catch (NoSuchMethodException ex) {
            // The message holds only the method name, not the class.
            throw new IllegalArgumentException(methodName, ex);    
        }
    }

    private ClassTools() {}
}
