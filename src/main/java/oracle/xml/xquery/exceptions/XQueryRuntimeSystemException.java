package oracle.xml.xquery.exceptions;

/**
 * Carries an {@link XQueryException} out of code that cannot throw checked exceptions, such as a
 * Comparator; the error is the cause.
 */
public class XQueryRuntimeSystemException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    /** @param cause the error carried */
    public XQueryRuntimeSystemException(XQueryException cause)
    {
        // Unwrap with getCause to rethrow the checked error outside.
        super(cause);
    }
}
