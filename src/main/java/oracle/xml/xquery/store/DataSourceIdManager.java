package oracle.xml.xquery.store;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.xml.xquery.tokens.Identifier;

/**
 * Hands out the ids of data sources. Each manager has an id of its own, so a data source is named
 * by the pair (manager id, source id); a document URI always gets the same source id.
 */
public class DataSourceIdManager
{
    /**
     * Shared by every manager in the JVM, so two managers never get the same id; the first manager
     * gets 1.
     */
    private static final AtomicInteger s_managerCount = new AtomicInteger();

    private final int m_id = s_managerCount.incrementAndGet();
    /**
     * Starts at 0 and is incremented before use, so the first id is 1 and 0 is never a source id.
     */
    private int m_lastId;
    private final Map<String, Integer> m_uriIds = new HashMap<String, Integer>();

    /** @return the id of this manager */
    public int getId()
    {
        return m_id;
    }

    /** @return an id no other source of this manager has */
    public synchronized int create()
    {
        return ++m_lastId;
    }

    /** @return the id of the source holding the document docUri, the same on every call */
    public synchronized int get(String docUri)
    {
        // Lookup and insert run under the same lock, so two callers with one URI cannot get two
        // different ids.
        Integer id = m_uriIds.get(docUri);
        if (id == null)
        {
            id = create();
            m_uriIds.put(docUri, id);
        }
        return id;
    }

    /** @return the document URI whose source has the id, or null for a source of no document */
    public synchronized String getUri(int id)
    {
        // A linear scan over every URI seen; ids from create() that no URI got are never found and
        // give null.
        for (Map.Entry<String, Integer> e : m_uriIds.entrySet())
        {
            // getValue() is unboxed to int here, so values are compared, not Integer identities.
            if (e.getValue() == id)
                return e.getKey();
        }
        return null;
    }

    /**
     * Orders the data sources of two identifiers, by manager id and then by source id.
     * @return 0 when both name the same data source
     */
    public static int compareDataSources(Identifier a, Identifier b)
    {
        DataSource da = a.getDataSource();
        DataSource db = b.getDataSource();
        // Integer.compare is used instead of subtraction, which could overflow for ids far apart.
        int r = Integer.compare(da.getDataSourceIdManager().getId(), db.getDataSourceIdManager().getId());
        return r != 0 ? r : Integer.compare(da.getId(), db.getId());
    }
}
