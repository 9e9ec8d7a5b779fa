package oracle.xml.xquery.runtime.join;

import java.util.BitSet;

import oracle.xml.xquery.xdbc.Context;

/**
 * One bit per item of a join input, read in item order by a cursor. The bits are kept from one
 * pass over the input to the next: a blocked join marks items in one pass and reads the marks in
 * a later one. Every bit has the initial value until setCurrentBit() turns it to the opposite.
 */
public class BitmapIterator {

    /**
     * @param value the value of every bit not yet set
     * @param context the dynamic context of the join
     */
    public BitmapIterator(boolean value, Context context) {
        m_value = value;
        // -1 so that the first next() reads bit 0.
        m_pos = -1;
    }

    /**
     * Starts a pass: the next call of next() reads the first bit.
     */
    public void open() {
        m_pos = -1;
    }

    /**
     * Ends a pass; the bits are kept.
     */
    public void close() {
    }

    /**
     * Moves the cursor to the next bit and returns it.
     */
    public boolean next() {
        // A clear bit reads as m_value and a set bit as its opposite. BitSet.get past the end
        // returns false, so the set grows only on setCurrentBit().
        return m_set.get(++m_pos) != m_value;
    }

    /**
     * Turns the bit under the cursor to the opposite of the initial value.
     */
    public void setCurrentBit() {
        // Call only after next() in the pass. At -1 BitSet.set throws IndexOutOfBoundsException.
        m_set.set(m_pos);
    }

    private final boolean m_value;

    /** The bits that were set; a bit reads as m_value when clear here. */
    private final BitSet m_set = new BitSet();

    private int m_pos;
}
