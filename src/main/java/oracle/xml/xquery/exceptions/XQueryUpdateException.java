package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * An error of the XQuery Update Facility; each prototype is named after its code.
 */
public final class XQueryUpdateException extends XQueryException
{
    private static final long serialVersionUID = 1L;

    /** err:XUST0001 */
    public static final XQueryUpdateException XUST0001 =
        proto("XUST0001", "an updating expression is not allowed here");

    /** err:XUST0002 */
    public static final XQueryUpdateException XUST0002 =
        proto("XUST0002", "the modify clause must be an updating or empty expression");

    /** err:XUST0026 */
    public static final XQueryUpdateException XUST0026 =
        proto("XUST0026", "the revalidation mode is not supported");

    /** err:XUST0028 */
    public static final XQueryUpdateException XUST0028 =
        proto("XUST0028", "an updating function must not declare a return type");

    /** err:XUTY0004 */
    public static final XQueryUpdateException XUTY0004 =
        proto("XUTY0004", "the nodes to insert have an attribute node after a node that is not an "
              + "attribute");

    /** err:XUTY0005 */
    public static final XQueryUpdateException XUTY0005 =
        proto("XUTY0005", "the target of insert into, as first or as last must be a single element "
              + "or document node");

    /** err:XUTY0006 */
    public static final XQueryUpdateException XUTY0006 =
        proto("XUTY0006", "the target of insert before or after must be a single element, text, "
              + "comment or processing-instruction node");

    /** err:XUTY0022 */
    public static final XQueryUpdateException XUTY0022 =
        proto("XUTY0022", "an attribute node cannot be inserted into a document node");

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQueryUpdateException create(Object... args)
    {
        return (XQueryUpdateException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQueryUpdateException create(XQuerySourceLocation location, Object... args)
    {
        return (XQueryUpdateException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQueryUpdateException create(Throwable cause, Object... args)
    {
        return (XQueryUpdateException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQueryUpdateException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        return (XQueryUpdateException) super.create(location, cause, args);
    }

    private XQueryUpdateException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        super(name, message, location);
    }

    private static XQueryUpdateException proto(String code, String message)
    {
        XQueryUpdateException e = new XQueryUpdateException(errorName(code), message, null);
        e.m_isPrototype = true;
        return e;
    }

    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        return new XQueryUpdateException(name, message, location);
    }
}
