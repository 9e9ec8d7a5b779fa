package oracle.xml.xquery.compiler;

/**
 * The revalidation mode of the static context (XQuery Update Facility): how updated documents
 * are revalidated.
 */
public enum RevalidationMode
{
    STRICT,
    LAX,
    SKIP
}
