/*
 * Stand-in for the scalable page manager (oracle.xml.scalable.PageManager) that paged binary
 * stores write to. It keeps every page in memory; only the members that the engine calls are
 * here.
 */
package oracle.xml.scalable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory page store, shared by the stores of a context, so all methods are synchronized.
 */
public class PageManager
{
    /**
     * Opaque handle of a stored page.
     */
    public static final class PageId
    {
        private final int m_id;

        PageId(final int id) {
            m_id = id;
        }

        @Override
        public String toString() {
            return "page " + m_id;
        }
    }

    private final Map<PageId, byte[]> m_pages = new HashMap<PageId, byte[]>();
    private int m_next;

    /**
     * Stores a copy of length bytes of buf from start as a new page.
     *
     * @return the id of the new page
     */
    public synchronized PageId writePage(final byte[] buf, final int start, final int length) {
        final PageId id = new PageId(m_next++);
        m_pages.put(id, Arrays.copyOfRange(buf, start, start + length));
        return id;
    }

    /**
     * Replaces page id with a copy of length bytes of buf from start.
     *
     * @return id
     */
    public synchronized PageId writePage(final PageId id, final byte[] buf, final int start,
                                         final int length) {
        m_pages.put(id, Arrays.copyOfRange(buf, start, start + length));
        return id;
    }

    /**
     * Copies page id into buf from start.
     *
     * @return the length of the page
     */
    public synchronized int readPage(final PageId id, final byte[] buf, final int start) {
        final byte[] page = m_pages.get(id);
        System.arraycopy(page, 0, buf, start, page.length);
        return page.length;
    }

    /**
     * Frees page id.
     */
    public synchronized void deletePage(final PageId id) {
        m_pages.remove(id);
    }
}
