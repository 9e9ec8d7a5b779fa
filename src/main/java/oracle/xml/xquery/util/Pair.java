package oracle.xml.xquery.util;

/**
 * An immutable pair of two values, either of which may be null.
 */
public class Pair<F, S>
{
    protected final F m_o1;
    protected final S m_o2;

    /**
     * Creates a pair of the two values.
     */
    public Pair(final F first, final S second) {
        m_o1 = first;
        m_o2 = second;
    }

    /**
     * Creates a pair of the two values.
     */
    public static <F, S> Pair<F, S> of(final F first, final S second) {
        return new Pair<F, S>(first, second);
    }

    /**
     * Returns the first value.
     */
    public F first() {
        return m_o1;
    }

    /**
     * Returns the second value.
     */
    public S second() {
        return m_o2;
    }

    /**
     * Null-safe equality: true if both are null or a equals b.
     */
    public static boolean nullEquals(final Object a, final Object b) {
        // The test calls a.equals(b), so a's class decides; a null a equals only a null b.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns a if it is not null, otherwise b.
     */
    public static <T> T coalesce(final T a, final T b) {
        return a != null ? a : b;
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof admits subclasses, so a subclass instance equals a Pair with equal values
        // unless it overrides equals.
        if (!(obj instanceof Pair)) {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) obj;
        return nullEquals(m_o1, other.m_o1) && nullEquals(m_o2, other.m_o2);
    }

    @Override
    public int hashCode() {
        // Null counts as 0 on both sides, matching equals: Pair.of("a", null) hashes to 97 * 31 +
        // 0 = 3007.
        return (m_o1 == null ? 0 : m_o1.hashCode()) * 31
            + (m_o2 == null ? 0 : m_o2.hashCode());
    }

    @Override
    public String toString() {
        // Null values print as "null", for example (1, null).
        return "(" + m_o1 + ", " + m_o2 + ")";
    }
}
