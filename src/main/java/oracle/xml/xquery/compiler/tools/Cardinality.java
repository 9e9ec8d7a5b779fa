package oracle.xml.xquery.compiler.tools;

/**
 * A known number of items or tuples: an upper bound, if known.
 */
public class Cardinality
{
    private final long m_upper;

    /**
     * Creates a cardinality with the upper bound; -1 means no known upper bound.
     */
    public Cardinality(long upper)
    {
        m_upper = upper;
    }

    /**
     * Tells whether the upper bound is known.
     */
    public boolean hasExactUpperBound()
    {
        // Any negative value counts as unknown, not only -1, while 0 is a known bound of no items.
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
