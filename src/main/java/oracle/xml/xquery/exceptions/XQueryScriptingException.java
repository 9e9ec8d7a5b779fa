package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * An error of the XQuery Scripting Extension; each prototype is named after its code.
 */
public final class XQueryScriptingException extends XQueryException
{
    /**
     * In the ${0} templates the dollar sign is literal, so the argument is the variable name
     * without it.
     */
    private static final long serialVersionUID = 1L;

    /** err:SXST0002 */
    public static final XQueryScriptingException SXST0002 =
        proto("SXST0002", "updating and sequential expressions are mixed where they cannot be");

    /** err:SXST0005 */
    public static final XQueryScriptingException SXST0005 =
        proto("SXST0005", "variable ${0} declared more than once in the same block");

    /** err:SXST0007 */
    public static final XQueryScriptingException SXST0007 =
        proto("SXST0007", "variable ${0} cannot be assigned");

    /** err:SXST0009 */
    public static final XQueryScriptingException SXST0009 =
        proto("SXST0009", "invalid query mode: {0}");

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQueryScriptingException create(Object... args)
    {
        // The cast holds because create(QNameToken, String, XQuerySourceLocation) below only
        // builds this class.
        return (XQueryScriptingException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQueryScriptingException create(XQuerySourceLocation location, Object... args)
    {
        return (XQueryScriptingException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQueryScriptingException create(Throwable cause, Object... args)
    {
        return (XQueryScriptingException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQueryScriptingException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        return (XQueryScriptingException) super.create(location, cause, args);
    }

    /**
     * Private, so every instance is either a prototype from proto or an error from create.
     */
    private XQueryScriptingException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        super(name, message, location);
    }

    private static XQueryScriptingException proto(String code, String message)
    {
        // A prototype has no location; each error gets the one passed to create.
        XQueryScriptingException e = new XQueryScriptingException(errorName(code), message, null);
        // Set after construction; errors from create keep false.
        e.m_isPrototype = true;
        return e;
    }

    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // Called by the base create with the filled message, the prototype's QName and the
        // caller's location.
        return new XQueryScriptingException(name, message, location);
    }
}
