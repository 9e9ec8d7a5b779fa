package oracle.xml.xquery.compiler;

/**
 * The boundary-space policy of the static context: whether boundary whitespace in direct
 * element constructors is kept.
 */
public enum BoundarySpacePolicy
{
    /**
     * Boundary whitespace is kept as text in the constructed element.
     */
    PRESERVE,
    STRIP
}
