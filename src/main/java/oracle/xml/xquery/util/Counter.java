/*
 * Plain mutable int counter that starts at zero or a given value. getAndIncrement returns the old
 * value, so 5 yields 5 and leaves 6, while incrementAndGet returns 6.
 */
package oracle.xml.xquery.util;

/**
 * Not thread-safe counter.
 */
public final class Counter
{
    private int m_value;

    public Counter() {}

    public Counter(final int init) {
        m_value = init;
    }

    public int get() {
        return m_value;
    }

    public void set(final int value) {
        m_value = value;
    }

    public void increment() {
        ++m_value;
    }

    public int getAndIncrement() {
        return m_value++;
    }

    public int incrementAndGet() {
        return ++m_value;
    }

    public void decrement() {
        --m_value;
    }
}
