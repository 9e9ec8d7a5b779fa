/*
 * Errors raised while a result is serialized or serialization parameters are read. Each public
 * static field is a prototype built once by proto, holding its err code and a MessageFormat
 * template. Callers throw what one of the four typed create overloads returns. Each overload
 * passes through XQueryException.create into the protected factory at the end, so the new error is
 * of this class and equals its prototype. Four prototypes share err:SEPM0016 yet are unequal to
 * each other, because equality follows the prototype and not the QName.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * An error while a result is serialized or serialization parameters are read.
 */
public final class XQuerySerializationException extends XQueryException
{
    private static final long serialVersionUID = 1L;

    /** err:SEPM0009 */
    public static final XQuerySerializationException BAD_PARAMETERS =
        proto("SEPM0009", "omit-xml-declaration=yes conflicts with a standalone value other than "
              + "omit");

    /** err:SERE0008 */
    public static final XQuerySerializationException CAN_NOT_ENCODE =
        proto("SERE0008", "{1} cannot be represented in encoding {0}");

    /** err:SESU0007 */
    public static final XQuerySerializationException ENCODING_NOT_SUPPORTED =
        proto("SESU0007", "encoding {0} is not supported");

    /** err:SEPM0016 */
    public static final XQuerySerializationException INVALID_DOCTYPE_SYSTEM_VALUE =
        proto("SEPM0016", "a doctype-system value must not contain both kinds of quotation mark");

    /** err:SEPM0017 */
    public static final XQuerySerializationException INVALID_PARAM_DOC =
        proto("SEPM0017", "invalid serialization parameter document: {0}");

    /** err:SEPM0018 */
    public static final XQuerySerializationException INVALID_PARAM_DOC_DUP_CHAR_MAP =
        proto("SEPM0018", "character {0} is mapped more than once in the parameter document");

    /** err:SEPM0019 */
    public static final XQuerySerializationException INVALID_PARAM_DOC_DUP_PARAM =
        proto("SEPM0019", "parameter {0} appears more than once in the parameter document");

    /** err:SENR0001 */
    public static final XQuerySerializationException INVALID_TOP_LEVEL_ITEM =
        proto("SENR0001", "{0} node cannot be serialized outside an element start tag");

    /** err:SEPM0016 */
    public static final XQuerySerializationException MEDIA_TYPE_WITH_CHARSET =
        proto("SEPM0016", "media type {0} must not have a charset parameter");

    /** err:SESU0011 */
    public static final XQuerySerializationException NORM_FORM_NOT_SUPPORTED =
        proto("SESU0011", "normalization form {0} is not supported");

    /** err:SEPM0016 */
    public static final XQuerySerializationException PARAM_VALUE_NOT_SUPPORTED_A =
        proto("SEPM0016", "unsupported parameter value: {0}");

    /** err:SEPM0016 */
    public static final XQuerySerializationException PARAM_VALUE_NOT_SUPPORTED_B =
        proto("SEPM0016", "unsupported parameter value {0}; allowed: {1}");

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQuerySerializationException create(Object... args)
    {
        // Fewer arguments than placeholders leave them empty, and the trailing separators are
        // trimmed, so INVALID_PARAM_DOC.create() gives "invalid serialization parameter document"
        // without the ": ".
        return (XQuerySerializationException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQuerySerializationException create(XQuerySourceLocation location, Object... args)
    {
        // Placeholders are filled by index, not by order of appearance:
        // CAN_NOT_ENCODE.create(location, "US-ASCII", "x") gives "x cannot be represented in
        // encoding US-ASCII".
        return (XQuerySerializationException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQuerySerializationException create(Throwable cause, Object... args)
    {
        // The cause is set with initCause on the new error only, so the underlying failure stays
        // reachable through getCause while the prototype is left as it was.
        return (XQuerySerializationException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQuerySerializationException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        // The cast holds because the base method builds the error through the create(QNameToken,
        // String, XQuerySourceLocation) override below, which always makes this class.
        return (XQuerySerializationException) super.create(location, cause, args);
    }

    /**
     * Private, so instances come only from proto and create, and each one is either a prototype or
     * an error made from one.
     */
    private XQuerySerializationException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        super(name, message, location);
    }

    private static XQuerySerializationException proto(String code, String message)
    {
        XQuerySerializationException e =
            new XQuerySerializationException(errorName(code), message, null);
        // Set after construction; the field lives in the base class and is reachable here because
        // both classes are in the same package.
        e.m_isPrototype = true;
        return e;
    }

    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // The QName passed here is the prototype's, so every error made from
        // PARAM_VALUE_NOT_SUPPORTED_A, for example, keeps err:SEPM0016.
        return new XQuerySerializationException(name, message, location);
    }
}
