package oracle.xml.xquery.runtime.memory;

/**
 * Memory granted to an execution, counted in items; an operator that needs more works on disk.
 */
public class Allowance
{
    private final int m_unitSize;

    /**
     * Creates an allowance of the given number of items.
     */
    public Allowance(int unitSize)
    {
        // Stored as given, without a check, so zero or a negative count reaches the operators
        // unchanged.
        m_unitSize = unitSize;
    }

    /**
     * Returns the number of items an operator may hold in memory.
     */
    public int getUnitSize()
    {
        return m_unitSize;
    }
}
