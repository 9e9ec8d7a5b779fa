package oracle.xml.xquery.xqjimpl;

import javax.xml.xquery.XQException;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Turns errors into the XQException the XQJ API reports.
 */
final class OXQCUtils
{
    private OXQCUtils()
    {
    }

    /**
     * An error raised by the query is reported as it is: it is an XQException, and its vendor
     * code is the name of the XQuery error.
     * @param e the error of the query
     * @return the error to throw
     */
    static XQException createXQQueryException(XQueryException e)
    {
        // The same object is returned, not wrapped, so the caller sees the query's own error and
        // vendor code.
        return e;
    }

    /**
     * @param code an XQJ error code
     * @return an error with the code and its message
     */
    static XQException createXQException(String code)
    {
        return new XQException(OXQCMessages.INSTANCE.getMessage0(code), code);
    }

    /**
     * @param code an XQJ error code
     * @param cause what caused the error
     * @return an error with the code and its message
     */
    static XQException createXQException(String code, Throwable cause)
    {
        XQException e = createXQException(code);
        // initCause may be called only once per throwable. It works here because the exception is
        // new and was made without a cause.
        e.initCause(cause);
        return e;
    }

    /**
     * An error of the engine met outside the running of a query is reported as an API error
     * with the same message and code, caused by the engine's error.
     * @param e the engine's error
     * @return the error to throw
     */
    static XQException createXQException(XQueryException e)
    {
        // The message and vendor code are copied so the API error reads like the engine's error.
        // The engine's error stays reachable as the cause.
        XQException xe = new XQException(e.getMessage(), e.getVendorCode());
        xe.initCause(e);
        return xe;
    }
}
