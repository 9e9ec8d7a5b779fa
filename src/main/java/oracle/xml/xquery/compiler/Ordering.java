package oracle.xml.xquery.compiler;

/**
 * The ordering mode of the static context.
 */
public enum Ordering
{
    /**
     * Declared first, so ORDERED comes before UNORDERED in values().
     */
    ORDERED,
    UNORDERED
}
