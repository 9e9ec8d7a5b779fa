package oracle.xml.xquery.exceptions;

/** Receives warnings found while a query is compiled. */
public interface XQueryWarningListener
{
    /**
     * Called once for each warning.
     * @param message the warning text, with its source location when known
     */
    void giveWarning(String message);
}
