/*
 * Holds a growable byte store as fixed-size pages kept by a PageManager, with only the page under
 * the current position buffered in currentPage. position(long) is the single place where pages
 * change: when a move leaves the buffered page, that page is written back if it is dirty, either
 * as a new page or as a replacement for a stored one. The page being entered is then read in, or
 * zero-filled if it is the page just past the last stored one. Byte reads and writes that cross a
 * page boundary call position() to make this switch. The typed methods inherited from
 * AbstractBinaryStore reach these same methods through a DataInputStream and a DataOutputStream
 * wrapped around the inner stream classes.
 */
package oracle.xml.xquery.adapter.beabinxml.util;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.scalable.PageManager;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.runtime.util.CloseableResource;

/**
 * BinaryStore that stores its data using {@link PageManager}
 * 
 */
public final class PageManagerBinaryStore extends AbstractBinaryStore<DataInput, DataOutput> implements CloseableResource {

    public static final int DEFAULT_PAGE_SIZE = 16 * 1024;

    private int pageSize;
    private long size;
    private long position;
    /**
     * Always equals position % pageSize.
     */
    private int positionInPage;
    private byte currentPage[];
    private PageManager manager;
    /**
     * Entry i holds the bytes from i*pageSize up to (i+1)*pageSize; a partly filled last page
     * exists only in currentPage until position leaves it.
     */
    List<PageManager.PageId> pages;
    boolean dirty;

    public PageManagerBinaryStore(PageManager manager) {
        this(manager, DEFAULT_PAGE_SIZE);
    }

    public PageManagerBinaryStore(PageManager manager, int pageSize) {

        // The inner streams need this instance, which cannot be used before super() returns, so
        // null is passed to super and the streams are assigned afterwards.
        super(null, null);
        
        m_din = new DataInputStream(new InternalInputStream());
        m_dout = new DataOutputStream(new InternalOutputStream());
        this.manager = manager;
        this.pageSize = pageSize;
        init();
    }

    private void init() {
        pages = new ArrayList<PageManager.PageId>();
        position = 0;
        positionInPage = 0;
        size = 0;
        currentPage = new byte[pageSize];
        dirty = false;
        Arrays.fill(currentPage, (byte) 0);
    }

    public long size() throws IOException {
        return size;
    }

    public long position() throws IOException {
        if (manager == null) {
            throw closedErr();
        }
        return position;
    }

    /**
     * Example with 16384-byte pages: moving from 16380 to 16390 changes the page index from 0 to
     * 1. If pages is empty and the page is dirty, page 0 is appended; index 1 then equals
     * pages.size(), so the buffer is zero-filled.
     */
    public void position(long pos) throws IOException {
        assert pos <= size;
        if (manager == null) {
            throw closedErr();
        }

        int oldPageIdx = (int) (position / pageSize);
        int newPageIdx = (int) (pos / pageSize);
        position = pos;
        positionInPage = (int) (pos % pageSize);

        // Are we moving to a new page?
        if (oldPageIdx != newPageIdx) {

            // Write out the page if dirty
            if (dirty) {
                // An index equal to pages.size() means the buffered page has never been stored.
                if (oldPageIdx == pages.size()) {
                    PageManager.PageId p = writePage(currentPage, 0, pageSize);
                    if (p == null) {
                        throw new IOException();
                    }
                    pages.add(p);
                } else if (oldPageIdx < pages.size()) {
                    PageManager.PageId p = writePage(pages.get(oldPageIdx), currentPage, 0, pageSize);
                    if (p == null) {
                        throw new IOException();
                    }
                    pages.set(oldPageIdx, p);
                }
            }
            dirty = false;

            // Read in new page or null-out
            if (newPageIdx == pages.size()) {
                // Zero-filling keeps bytes from the previous page out of the new page's buffer.
                Arrays.fill(currentPage, (byte) 0);
            } else {
                getPageManager().readPage(pages.get(newPageIdx), currentPage, 0);
            }
        }
    }

    /**
     * The strict > sends a write that exactly fills the page to the else branch, which moves on to
     * the next page. Example: positionInPage 16380 and count 10 gives remaining 4; those 4 bytes
     * are copied, position moves to the next page, and the loop writes the other 6.
     */
    public void write(byte[] buf, int ofs, int count) throws IOException {
        do {
            int remaining = pageSize - positionInPage;
            if (remaining > count) {
                System.arraycopy(buf, ofs, currentPage, positionInPage, count);
                dirty = true;
                position += count;
                positionInPage += count;
                if (position > size) {
                    size = position;
                }
                break;
            } else {
                System.arraycopy(buf, ofs, currentPage, positionInPage, remaining);
                dirty = true;
                ofs += remaining;
                count -= remaining;
                // size is raised before position(newPos) is called because position asserts pos <=
                // size.
                long newPos = position() + remaining;
                if (newPos > size) {
                    size = newPos;
                }
                position(newPos);
            }
        } while (count > 0);
    }

    /**
     * Returns -1 only when already at the end; otherwise it may return fewer bytes than requested,
     * stopping at size.
     */
    public int read(byte[] buf, int ofs, int count) throws IOException {
        if (position == size) {
            return -1;
        }

        int total = 0;
        while (count > 0 && position < size) {
            int remainingInPage;
            // On the last page only the bytes up to size % pageSize are valid: with size 20000 and
            // 16384-byte pages, page 1 holds 3616 bytes.
            if (position / pageSize == size / pageSize) {
                remainingInPage = (int) (size % pageSize) - positionInPage;
            } else {
                remainingInPage = pageSize - positionInPage;
            }
            int copyCnt = Math.min(count, remainingInPage);
            System.arraycopy(currentPage, positionInPage, buf, ofs, copyCnt);
            count -= copyCnt;
            ofs += copyCnt;
            position(position + copyCnt);
            total += copyCnt;
        }

        return total;
    }

    public void write(byte[] buf) throws IOException {
        write(buf, 0, buf.length);
    }

    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    public int read() throws IOException {
        // Returns the byte as an unsigned value from 0 to 255, or -1 at the end.
        byte buf[] = new byte[1];
        if (read(buf) > 0) {
            return buf[0] & 0x000000FF;
        } else {
            return -1;
        }
    }

    public void write(int b) throws IOException {
        currentPage[positionInPage] = (byte) b;
        dirty = true;
        // Overwriting inside the data leaves size unchanged; only a write at the end extends it by
        // one.
        if (position == size) {
            size += 1;
        }
        // Filling the last slot of the page goes through position() so that the full page is
        // stored and the next one is buffered.
        if (positionInPage + 1 == pageSize) {
            position(position + 1);
        } else {
            positionInPage += 1;
            position += 1;
        }
    }

    /**
     * Deletes every stored page, then starts again with an empty, zeroed buffer and size 0.
     */
    public void clear() {
        for (PageManager.PageId p : pages) {
            manager.deletePage(p);
        }
        init();
    }

    public synchronized void close() {
        clear();
        manager = null;
        // Together with the null manager this puts the store in the closed state, so later
        // position calls and page writes throw the closed error.
        position = -1;
    }

    private synchronized PageManager.PageId writePage(PageManager.PageId p, byte buf[], int ofs, int cnt) throws IOException {
        if (manager == null) {
            throw closedErr();
        }
        // A replacement may return a different PageId, so callers store the returned id in pages.
        return manager.writePage(p, buf, ofs, cnt);
    }

    private IOException closedErr() {
        return new IOException(XQuerySystemException.CLOSED.create());
    }

    private synchronized PageManager.PageId writePage(byte buf[], int ofs, int cnt) throws IOException {
        if (manager == null) {
            throw closedErr();
        }
        return manager.writePage(buf, ofs, cnt);
    }

    /**
     * The manager is read under the lock, then checked for null outside it.
     */
    private PageManager getPageManager() throws IOException {
        PageManager mgr = null;
        synchronized (this) {
            mgr = manager;
        }
        if (mgr == null) {
            throw closedErr();
        }
        return mgr;
    }

    /**
     * Routes the DataOutputStream used by the inherited typed writes into the paged store.
     */
    class InternalOutputStream extends OutputStream {

        public void write(int arg0) throws IOException {
            PageManagerBinaryStore.this.write(arg0);
        }

        @Override
        public void write(byte[] buf, int start, int len) throws IOException {
            PageManagerBinaryStore.this.write(buf, start, len);
        }

        @Override
        public void write(byte[] buf) throws IOException {
            PageManagerBinaryStore.this.write(buf);
        }
    }

    /**
     * Returning -1 at the end lets the wrapping DataInputStream report end of data for readFully
     * and the typed reads.
     */
    class InternalInputStream extends InputStream {

        public int read() throws IOException {
            return PageManagerBinaryStore.this.read();
        }

        @Override
        public int read(byte[] buf, int start, int len) throws IOException {
            return PageManagerBinaryStore.this.read(buf, start, len);
        }

        @Override
        public int read(byte[] buf) throws IOException {
            return PageManagerBinaryStore.this.read(buf);
        }
    }
}
