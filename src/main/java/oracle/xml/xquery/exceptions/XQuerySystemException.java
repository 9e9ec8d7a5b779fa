/*
 * Failures of the engine or its environment rather than faults in the query, such as missing
 * classes, closed resources, time limits, external components and unsupported features. Most
 * prototypes share err:FOER0000, so the QName alone does not tell them apart. equals compares the
 * prototype an error was made from, so a handler can check, for example, TIMEOUT.equals(e). Errors
 * come only from the typed create overloads, which format the template in the base class and build
 * through the factory at the end.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * A failure of the engine or of a component it uses rather than of the query. Errors with no
 * W3C code of their own carry err:FOER0000.
 */
public final class XQuerySystemException extends XQueryException
{
    private static final long serialVersionUID = 1L;

    /** err:FOER0000 */
    public static final XQuerySystemException BAD_MEDIA_TYPE =
        proto("FOER0000", "invalid media type {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException BAD_OPTION_DECL_NAMESPACE =
        proto("FOER0000", "unknown option {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException BAD_OPTION_DECL_VALUE =
        proto("FOER0000", "invalid value {1} for option {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException BAD_WHITESPACE_CONFIGURATION =
        proto("FOER0000", "insignificant whitespace cannot be kept while significant whitespace is "
              + "dropped");

    /** err:FOER0000 */
    public static final XQuerySystemException CLASS_NOT_FOUND =
        proto("FOER0000", "class {0} not found");

    /** err:FOER0000 */
    public static final XQuerySystemException CLOSED = proto("FOER0000", "the resource is closed");

    /** err:FOCH0002 */
    public static final XQuerySystemException COLLATION_URI_QUERY_INVALID =
        proto("FOCH0002", "invalid collation URI parameter: {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException EXTERNAL_EXCEPTION =
        proto("FOER0000", "error in an external component: {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException INVALID_SPI_DATA =
        proto("FOER0000", "invalid data supplied by an entity resolver: {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException NOT_IMPL = proto("FOER0000", "not implemented {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException TBD = proto("FOER0000", "not supported: {0}");

    /** err:FOER0000 */
    public static final XQuerySystemException TIMEOUT =
        proto("FOER0000", "the query ran longer than its time limit of {0} seconds");

    /** err:FOER0000 */
    public static final XQuerySystemException UNEXPECTED =
        proto("FOER0000", "unexpected internal error {0}");

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQuerySystemException create(Object... args)
    {
        // TIMEOUT.create(30) gives "the query ran longer than its time limit of 30 seconds". The
        // number passes through String.valueOf, so no grouping separators are added for large
        // values.
        return (XQuerySystemException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQuerySystemException create(XQuerySourceLocation location, Object... args)
    {
        return (XQuerySystemException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQuerySystemException create(Throwable cause, Object... args)
    {
        // The cause is attached with initCause after the error is built, but the message still
        // comes only from args. The cause's text appears in the message only if it is also passed
        // as an argument.
        return (XQuerySystemException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQuerySystemException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        // NOT_IMPL.create() fills {0} with nothing and trims the trailing space, giving "not
        // implemented".
        return (XQuerySystemException) super.create(location, cause, args);
    }

    private XQuerySystemException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        super(name, message, location);
    }

    private static XQuerySystemException proto(String code, String message)
    {
        // Every prototype starts without a location; errors get theirs from the overloads that
        // take one, or from a source location passed as the last argument.
        XQuerySystemException e = new XQuerySystemException(errorName(code), message, null);
        e.m_isPrototype = true;
        return e;
    }

    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // The formatted message given here is what getMainMessage returns and what getMessage
        // prints after the QName.
        return new XQuerySystemException(name, message, location);
    }
}
