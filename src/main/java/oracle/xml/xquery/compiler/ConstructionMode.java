package oracle.xml.xquery.compiler;

/**
 * A construction mode, used in the static context.
 * Can assume the following values:
 *      preserve
 *      X-preserve_full
 *      strip
 *
 */
public enum ConstructionMode
{
    /**
     * Preserve the type annotations for nodes
     */
    PRESERVE, 

    /**
     * Remove any type annotations on copy
     */
    STRIP, 


    /**
     * Keeps the full type information on construction.
     */
    X_PRESERVE_FULL;
};
