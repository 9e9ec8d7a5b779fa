package oracle.xml.xquery.compiler.tools;

/**
 * A known number of items or tuples: a lower bound and, if known, an upper bound.
 */
public class Cardinality
{
    private final long m_lower;
    private final long m_upper;

    /**
     * Creates a cardinality between lower and upper; upper -1 means no known upper bound.
     */
    public Cardinality(long lower, long upper)
    {
        m_lower = lower;
        m_upper = upper;
    }

    /**
     * Returns the lower bound.
     */
    public long getLowerBound()
    {
        return m_lower;
    }

    /**
     * Tells whether the upper bound is known.
     */
    public boolean hasExactUpperBound()
    {
        return m_upper >= 0;
    }

    /**
     * Returns the upper bound; meaningful only when it is known.
     */
    public long getExactUpperBound()
    {
        return m_upper;
    }
}
