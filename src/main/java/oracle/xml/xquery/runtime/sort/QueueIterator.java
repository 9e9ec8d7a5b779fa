package oracle.xml.xquery.runtime.sort;

import java.util.Comparator;
import java.util.PriorityQueue;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.DiskResidentStreamManager;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.util.TokenIteratorFileKeeper;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.ItemIterator;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Merges sorted runs on disk into one sorted stream. Each item of a run is preceded by its sort
 * keys. The first item of every run waits in a priority queue; the least one is returned and
 * replaced by the next item of its run. In mode 0 the items are returned without their keys, as
 * the result of the sort; in mode 1 with them, as a merged run is written.
 */
final class QueueIterator extends GenericIterator
{
    private final TokenIteratorFileKeeper[] m_keepers;
    private final DiskResidentStreamManager m_manager;
    private final int m_qsize;
    private final int m_noVal;
    private final int m_mode;
    private final PriorityQueue<QueueItem> m_queue;
    private final ItemIterator m_itemIter = new ItemIterator();

    /** The open runs. */
    private TokenIterator[] m_runs;

    /** The item being returned, and the position in it: keys first (mode 1), then tokens. */
    private QueueItem m_current;
    private int m_pos;

    /**
     * @param keepers the runs; the first qsize are merged
     * @param comparator orders QueueItems by their keys
     * @param noVal the number of keys before each item
     * @param readBufferSize the read buffer size in bytes planned for each run; the runs are
     *        read through the binary store, which does its own buffering
     */
    QueueIterator(TokenIteratorFileKeeper[] keepers, DiskResidentStreamManager manager,
                  Comparator comparator, int qsize, int noVal, int mode, int readBufferSize) {
        m_keepers = keepers;
        m_manager = manager;
        m_qsize = qsize;
        m_noVal = noVal;
        m_mode = mode;
        // PriorityQueue rejects an initial capacity below 1, so a merge of zero runs still gets a
        // valid queue.
        m_queue = new PriorityQueue<QueueItem>(Math.max(1, qsize), comparator);
    }

    public void open() throws XQueryException {
        super.open();
        m_queue.clear();
        m_current = null;
        // Only the first m_qsize keepers are opened. Each contributes its first item, so the queue
        // starts with one item per non-empty run.
        m_runs = new TokenIterator[m_qsize];
        for (int i = 0; i < m_qsize; i++) {
            m_runs[i] = m_manager.readIterator(m_keepers[i]);
            m_runs[i].open();
            readItem(i);
        }
    }

    public void close() throws XQueryException {
        // Slots left null by a failed open are skipped. Setting m_runs to null keeps a second
        // close from closing the runs again.
        if (m_runs != null) {
            for (TokenIterator run : m_runs) {
                if (run != null)
                    run.close();
            }
            m_runs = null;
        }
        m_queue.clear();
        m_current = null;
        super.close();
    }

    /**
     * Reads the next item of a run, if any, into the queue.
     */
    private void readItem(int run) throws XQueryException {
        TokenIterator in = m_runs[run];
        // An exhausted run adds nothing, so the queue shrinks as runs end and poll returns null
        // once all runs are done.
        if (!in.hasNext())
            return;
        // On disk each item begins with m_noVal key tokens, followed by its own tokens. The keys
        // are materialized because they stay in the queue while the run is read further.
        Token[] values = new Token[m_noVal];
        for (int i = 0; i < m_noVal; i++)
            values[i] = in.next().materialize();
        TokenBuffer tokens = new TokenBuffer();
        // The item's tokens are copied out so the run can move on to its next item.
        m_itemIter.bind(in);
        tokens.addAll(m_itemIter);
        m_queue.add(new QueueItem(values, tokens, run));
    }

    protected Token fetchNext() throws XQueryException {
        while (true) {
            if (m_current != null) {
                // In mode 1, positions 0 to noVal-1 return the keys and the rest return tokens.
                // For example, with noVal 2 and 3 tokens, positions 0 and 1 are keys and 2 to 4
                // are tokens. Mode 0 starts directly at the tokens.
                int keys = m_mode == 1 ? m_noVal : 0;
                if (m_pos < keys)
                    return m_current.m_values[m_pos++];
                if (m_pos - keys < m_current.m_tokens.size())
                    return m_current.m_tokens.get(m_pos++ - keys);
            }
            m_current = m_queue.poll();
            if (m_current == null)
                return null;
            m_pos = 0;
            // A run's next item is read only after its previous item leaves the queue. This keeps
            // at most one item per run queued, and since the run is sorted, that item never sorts
            // before the one just taken.
            readItem(m_current.m_run);
        }
    }

    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        throw new CloneNotSupportedException(getClass().getName());
    }
}
