package oracle.xml.xquery.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map that keeps at most a given number of entries, dropping the least recently used one when a
 * put would exceed it. Not synchronized.
 */
public class LRUCacheMap<K, V> extends LinkedHashMap<K, V>
{
    private final int m_maxSize;

    /**
     * Creates an empty cache holding at most maxSize entries.
     */
    public LRUCacheMap(final int maxSize) {
        // Access order, so get moves an entry to the young end.
        super(16, 0.75f, true);
        m_maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
        // Checked after each put; true removes the least recently accessed entry. With maxSize 0
        // or less, every entry is removed right after it is put.
        return size() > m_maxSize;
    }
}
