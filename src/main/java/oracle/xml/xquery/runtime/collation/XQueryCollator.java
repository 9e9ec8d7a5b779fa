package oracle.xml.xquery.runtime.collation;

/**
 * A collation: the order in which strings are compared, sorted and grouped.
 */
public interface XQueryCollator
{
    /**
     * Compares two strings.
     *
     * @return a negative number, zero or a positive number as a sorts before, equal to or after b
     */
    int compare(String a, String b);
}
