package oracle.xml.xquery.runtime.util;

import java.util.Arrays;

/**
 * The items of a sort run, in a growable array: items[0] to items[size - 1].
 */
public class TokenBufferIndex
{
    /** The items; entries from size on are unused. */
    public ItemInBuffer[] items;

    /** Number of items. */
    public int size;

    /**
     * Creates an empty index with room for the given number of items.
     */
    public TokenBufferIndex(int initialCapacity)
    {
        items = new ItemInBuffer[initialCapacity];
    }

    /**
     * Appends an item, growing the array when full.
     */
    public void put(ItemInBuffer item)
    {
        if (size == items.length)
        {
            // Math.max(1, ...) lets an index created with capacity 0 grow to 1. Otherwise the
            // capacity doubles, for example 4 becomes 8.
            items = Arrays.copyOf(items, Math.max(1, 2 * size));
        }
        items[size++] = item;
    }
}
