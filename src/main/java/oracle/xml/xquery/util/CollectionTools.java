/*
 * Static factories and small algorithms over collections, arrays and Pair lists. The unmodifiable
 * builders return a shared empty collection for no input. Otherwise they fill a hash or enum map
 * in argument order and wrap it read-only, so with duplicate keys the last pair wins. The
 * Pair-based helpers read pairs through first() and second(). mapToArray and arrayToMap convert
 * between maps and flat arrays in the same alternating key-value layout.
 */
package oracle.xml.xquery.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collection tools.
 *
 * <p>This class contains static factory methods for easy declarative
 * instantiation of sets, lists, and maps.
 */
public class CollectionTools
{
    /**
     * Creates a set difference between two collections.
     *
     * @param c1 is collection 1
     * @param c2 is collection 2
     * @return set that has all elements in c1 that are not in c2
     */
    public static <T> Set<T> difference(final Collection<T> c1,
                                        final Collection<T> c2)
    {
        // The result is a new HashSet, so duplicates in c1 collapse and order is lost. Each lookup
        // uses c2's contains, which for a list is a linear scan.
        final Set<T> s = new HashSet<T>();
        for (final T t : c1) {
            if (!c2.contains(t))  {
                s.add(t);
            }
        }
        return s;
    }

    /**
     * Checks whether any element of collection c2 is contained in c1.
     *
     * @param c1 is collection 1
     * @param c2 is collection 2
     * @return true if c1 contains at least one element of c2
     */
    public static <T> boolean containsAny(final Collection<T> c1,
                                          final Collection<T> c2)
    {
        // An empty c2 yields false even when c1 is not empty.
        for (final T t : c2) {
            if (c1.contains(t)) {
                return true;
            }
        }
        return false;
    }

    public static <T> List<T> newList(final T t1)
    {
        // Lists are sized exactly, stay modifiable and accept null elements.
        final List<T> result = new ArrayList<T>(1);
        result.add(t1);
        return result;
    }

    public static <T> List<T> newList(final T t1, final T t2)
    {
        final List<T> result = new ArrayList<T>(2);
        result.add(t1);
        result.add(t2);
        return result;
    }

    public static <T> List<T> newList(final T t1, final T t2, final T t3)
    {
        final List<T> result = new ArrayList<T>(3);
        result.add(t1);
        result.add(t2);
        result.add(t3);
        return result;
    }

    public static <T> List<T> newList(final T t1, final T t2,
                                      final T t3, final T t4)
    {
        final List<T> result = new ArrayList<T>(4);
        result.add(t1);
        result.add(t2);
        result.add(t3);
        result.add(t4);
        return result;
    }

    public static <T> List<T> newList(final T t1, final T t2,
                                      final T t3, final T t4,
                                      final T t5)
    {
        final List<T> result = new ArrayList<T>(5);
        result.add(t1);
        result.add(t2);
        result.add(t3);
        result.add(t4);
        result.add(t5);
        return result;
    }

    /**
     * Creates a list containing duplicates of a given object.
     *
     * @param t is object to duplicate
     * @param count is number of times to duplicate
     * @return list containing one or more references to the given object
     */
    public static <T> List<T> newList(final T t, final int count)
    {
        // Every slot holds the same reference, so newList(x, 3) gives [x, x, x]. A count of zero
        // gives an empty list, and a negative count makes the ArrayList constructor throw
        // IllegalArgumentException.
        final List<T> result = new ArrayList<T>(count);
        for (int i = 0; i < count; ++i) {
            result.add(t);
        }
        return result;
    }

    public static <T> Set<T> unmodifiableSet(final T... values)
    {
        // Duplicate values collapse into one entry, and no arguments gives the shared empty set.
        return values.length > 0?
            Collections.unmodifiableSet(new HashSet<T>(Arrays.asList(values))) :
            Collections.<T>emptySet();
    }

    public static <K, V> Map<K, V> unmodifiableMap(Pair<K, V>... values)
    {
        if (values.length == 0) {
            return Collections.emptyMap();
        }
        // Pairs are put in order, so for ("a",1) then ("a",2) the map holds a=2.
        final Map<K, V> map = new HashMap<K, V>();
        for (final Pair<K, V> entry : values) {
            map.put(entry.first(), entry.second());
        }
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> unmodifiableMap(final Collection<Pair<K, V>> values)
    {
        if (values.isEmpty()) {
            return Collections.emptyMap();
        }
        final Map<K, V> map = new HashMap<K, V>();
        for (final Pair<K, V> entry : values) {
            map.put(entry.first(), entry.second());
        }
        return Collections.unmodifiableMap(map);
    }

    public static <K extends Enum<K>, V> Map<K, V>
        unmodifiableMap(final Class<K> enumClass, Pair<K, V>... values)
    {
        if (values.length == 0) {
            return Collections.emptyMap();
        }
        // An EnumMap keeps its keys in the enum's declaration order and rejects null keys.
        final Map<K, V> map = new EnumMap<K, V>(enumClass);
        for (final Pair<K, V> entry : values) {
            map.put(entry.first(), entry.second());
        }
        return Collections.unmodifiableMap(map);
    }

    public static <K, V> Map<K, V> unmodifiableMap(final Map<K, V> values)
    {
        // Wraps the caller's map as a read-only view, not a copy, so later changes to that map
        // show through the result.
        return values == null || values.isEmpty() ?
            Collections.<K, V>emptyMap() :
            Collections.unmodifiableMap(values);
    }

    public static <T> Map<String, T> unmodifiableToStringMap(T... values)
    {
        if (values.length == 0) {
            return Collections.emptyMap();
        }
        final Map<String, T> map = new HashMap<String, T>();
        for (final T t : values) {
            // Values whose toString results match overwrite one another, and the last one is kept.
            map.put(t.toString(), t);
        }
        return Collections.unmodifiableMap(map);
    }

    public static char[] sort(final char[] buf)
    {
        // Sorts the caller's array in place and returns that same array, so the call can be used
        // inline.
        Arrays.sort(buf);
        return buf;
    }

    public static <T> Set<T> keySet(final Collection<Pair<T, String>>... pairs)
    {
        final Set<T> keySet = new HashSet<T>();
        for (final Collection<Pair<T, String>> col : pairs) {
            for (final Pair<T, String> pair : col) {
                // Only first elements are gathered and the String seconds are ignored. A key found
                // in several collections appears once.
                keySet.add(pair.first());
            }
        }
        return keySet;
    }

    public static int[] append(final int[] buffer, final int val)
    {
        final int len = buffer.length;
        // Each call copies the whole array into one a slot longer, so appending n values one at a
        // time costs quadratic time.
        final int[] result = Arrays.copyOf(buffer , len + 1);
        result[len] = val;
        return result;
    }

    /**
     * Convert a map to an array of alternating keys and values.
     */
    public static String[] mapToArray(Map<String, String> map)
    {
        // Twice the map size gives one slot per key and one per value: {a=1, b=2} becomes [a, 1,
        // b, 2] in the map's iteration order.
        String[] array = new String[2 * map.size()];

        int i = 0;
        for (Map.Entry<String, String> e: map.entrySet()) {
            array[i++] = e.getKey();
            array[i++] = e.getValue();
        }
        return array;
    }

    public static <T> void arrayToMap(final T[] array,
                                      final Map<T, T> map)
    {
        final int len = array.length;
        // An odd length would leave a key without a value, so it is refused with the length as the
        // message.
        if (len%2 > 0) {
            throw new IllegalArgumentException(String.valueOf(len));
        }

        int i = 0;
        while (i < len) {
            // Java evaluates arguments left to right, so array[i] is the key and array[i+1] the
            // value, and i advances by two for each pair.
            map.put(array[i++], array[i++]);
        }
    }

    /**
     * Find value in the pairs.
     */
    public static <T> T findMapping(final Collection<Pair<T, T>> c, final T key)
    {
        // Returns the second element of the first pair whose first element equals key, or null
        // when none matches.
        for (final Pair<T, T> pair : c) {
            final T first = pair.first();
            if (first.equals(key)) {
                return pair.second();
            }
        }
        return null;
    }


    /**
     * Test whether the pairs have the value as pair element.
     */
    public static <T> boolean contains(final Collection<Pair<T, T>> c, 
                                       final T value)
    {
        for (final Pair<T, T> pair : c) {
            // Matches on either side of a pair, so for the pair (a,b) both a and b return true.
            if (pair.first().equals(value) || pair.second().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
