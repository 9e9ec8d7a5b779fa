/*
 * A Pair ordered lexicographically: first elements are compared, and only when they tie does the
 * second decide, so (1,"b") sorts before (2,"a").
 */
package oracle.xml.xquery.util;

public class ComparablePair<F extends Comparable<F>,
                            T extends Comparable<T>>
    extends Pair<F, T>
    implements Comparable<ComparablePair<F, T>>  {

    public ComparablePair(final F o1, final T o2) {
        super(o1, o2);
    }

    public int compareTo(final ComparablePair<F, T> other) {
        int ret = m_o1.compareTo(other.m_o1);
        if (ret == 0) {
            ret = m_o2.compareTo(other.m_o2);
        }
        return ret;
    }
}
