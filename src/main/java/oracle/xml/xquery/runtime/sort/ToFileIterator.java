package oracle.xml.xquery.runtime.sort;

import java.util.Comparator;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.GenericIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.runtime.util.ItemInBuffer;
import oracle.xml.xquery.runtime.util.TokenBuffer;
import oracle.xml.xquery.runtime.util.TokenBufferIndex;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Reads the items of a sort buffer in the order of its index. In mode 0 only the tokens of each
 * item are returned, as the result of the sort; in mode 1 each item is preceded by its sort keys,
 * as a run is written to disk.
 */
final class ToFileIterator extends GenericIterator
{
    private final TokenBuffer m_buffer;
    private final int m_mode;
    private final TokenBufferIndex m_index;

    /** The item being read, an index into m_index. */
    private int m_item;

    /** The position in the item: keys first (mode 1), then tokens. */
    private int m_pos;

    /**
     * @param comparator the comparator the index was sorted with; the keys of every item are
     *        computed by then, so it is not called again here
     */
    ToFileIterator(Comparator<ItemInBuffer> comparator, TokenBuffer buffer, int mode,
                   TokenBufferIndex index) {
        m_buffer = buffer;
        m_mode = mode;
        m_index = index;
    }

    public void open() throws XQueryException {
        super.open();
        // Resetting to the first item lets the buffer be read again after a reopen.
        m_item = 0;
        m_pos = 0;
    }

    protected Token fetchNext() {
        // Only the first size entries of the index are read.
        while (m_item < m_index.size) {
            ItemInBuffer item = m_index.items[m_item];
            // Mode 1 writes the keys and then buffer tokens start to end inclusive, the layout
            // QueueIterator reads back. For example, 2 keys with start 10 and end 12 give the
            // keys, then tokens 10, 11 and 12.
            int keys = m_mode == 1 ? item.values.length : 0;
            if (m_pos < keys)
                return item.values[m_pos++];
            int i = item.start + m_pos - keys;
            if (i <= item.end) {
                m_pos++;
                return m_buffer.get(i);
            }
            // When an item is finished, move to the next one and start again at its keys.
            m_item++;
            m_pos = 0;
        }
        return null;
    }

    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        throw new CloneNotSupportedException(getClass().getName());
    }
}
