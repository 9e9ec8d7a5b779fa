package oracle.xml.xquery.exceptions;

/** Receives the errors a compilation recovers from. */
public interface XQueryExceptionListener
{
    /**
     * Called once for each error.
     * @param e the error
     * @throws XQueryException to stop with an error of the listener's own
     */
    void giveException(XQueryException e) throws XQueryException;
}
