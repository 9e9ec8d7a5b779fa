/*
 * Holds the dynamic errors of XQuery and its functions as shared prototype instances, each made
 * once by proto from an error code and a message whose numbered placeholders such as {0} are
 * filled when the error is raised. Callers never throw a prototype itself; they call one of the
 * create methods on it, as YearMonthDuration does with DURATION_OVERFLOW.create(), passing
 * placeholder arguments and optionally a source location and a cause. The create overrides narrow
 * the result to this class, and the protected factory at the end is the hook that builds each new
 * instance. Only userError builds an error without a prototype, for fn:error.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * An error found while a query runs: the dynamic errors of XQuery and the errors of its
 * functions.
 */
public final class XQueryDynamicException extends XQueryException
{
    /**
     * Fixes the serialization identifier so that the JVM does not derive one from the class shape;
     * exceptions are Serializable through Throwable.
     */
    private static final long serialVersionUID = 1L;

    /** err:FORG0001 */
    public static final XQueryDynamicException BAD_CAST_OR_CTOR_VAL =
        proto("FORG0001", "cannot cast \"{0}\" to type {1}");

    /** err:XQDY0061 */
    public static final XQueryDynamicException BAD_DOC_NODE_CONTENT =
        proto("XQDY0061", "a validated document node must have exactly one element child and no "
              + "text child");

    /** err:XQDY0064 */
    public static final XQueryDynamicException BAD_PI_NAME_XML =
        proto("XQDY0064", "a processing instruction must not be named xml in any case");

    /** err:FORX0002 */
    public static final XQueryDynamicException BAD_REGEX =
        proto("FORX0002", "invalid regular expression: {0}");

    /** err:FORX0001 */
    public static final XQueryDynamicException BAD_REGEX_FLAGS =
        proto("FORX0001", "invalid regular expression flags: {0}");

    /** err:FORX0004 */
    public static final XQueryDynamicException BAD_REPLACEMENT_STRING =
        proto("FORX0004", "invalid replacement string: {0}");

    /** err:FONS0005 */
    public static final XQueryDynamicException BASE_URI_UNDEF =
        proto("FONS0005", "the base URI is not defined in the static context");

    /** err:FOCH0002 */
    public static final XQueryDynamicException COLLATION_UNSUP =
        proto("FOCH0002", "unsupported collation: {0}");

    /** err:XPDY0002 */
    public static final XQueryDynamicException CONTEXT_ITEM_UNDEF =
        proto("XPDY0002", "the context item is undefined");

    /** err:FOAR0001 */
    public static final XQueryDynamicException DIV_BY_ZERO = proto("FOAR0001", "division by zero");

    /** err:XPDY0050 */
    public static final XQueryDynamicException TREAT_FAILED =
        proto("XPDY0050", "the value does not match the type of the treat expression");

    /** err:XQDY0025 */
    public static final XQueryDynamicException DUP_ATTR =
        proto("XQDY0025", "the constructed element has two attributes named {0}");

    /** err:XPDY0002 */
    public static final XQueryDynamicException DYNAMIC_CTX_VAL_UNDEF =
        proto("XPDY0002", "no value is bound to {0}");

    /** err:XQDY0084 */
    public static final XQueryDynamicException ELEMENT_TYPE_NOT_FOUND =
        proto("XQDY0084", "no declaration found for element {0}");

    /** err:FODC0004 */
    public static final XQueryDynamicException FN_COLLECTION_BAD_ARG =
        proto("FODC0004", "invalid argument to fn:collection: {0}");

    /** err:FODC0005 */
    public static final XQueryDynamicException FN_DOC_BAD_ARG =
        proto("FODC0005", "invalid argument to fn:doc: {0}");

    /** err:FODC0006 */
    public static final XQueryDynamicException FN_PARSE_XML_BAD_ARG =
        proto("FODC0006", "the argument of fn:parse-xml is not a well-formed document: {0}");

    /** err:FORG0005 */
    public static final XQueryDynamicException FN_EXACTLY_ONE_BAD_ARG =
        proto("FORG0005", "exactly one item expected, but the sequence has {0}");

    /** err:FORG0004 */
    public static final XQueryDynamicException FN_ONE_OR_MORE_BAD_ARG =
        proto("FORG0004", "one or more items expected, but the sequence is empty");

    /** err:FORG0002 */
    public static final XQueryDynamicException FN_RESOLVE_URI_BAD_ARG =
        proto("FORG0002", "invalid argument to fn:resolve-uri: {0}");

    /** err:FORG0003 */
    public static final XQueryDynamicException FN_ZERO_OR_ONE_BAD_ARG =
        proto("FORG0003", "at most one item expected, but the sequence has more");

    /** err:FOUT1170 */
    public static final XQueryDynamicException FOUT1170 =
        proto("FOUT1170", "cannot retrieve the text resource {0}");

    /** err:FOUT1190 */
    public static final XQueryDynamicException FOUT1190 =
        proto("FOUT1190", "cannot decode the text resource {0}");

    /** err:FOUT1200 */
    public static final XQueryDynamicException FOUT1200 =
        proto("FOUT1200", "cannot infer the encoding of the text resource {0}");

    /** err:FODC0002 */
    public static final XQueryDynamicException GET_RSRC_ERROR =
        proto("FODC0002", "error retrieving resource {0}: {1}");

    /** err:XQDY0096 */
    public static final XQueryDynamicException INVALID_ELEMENT_NAME =
        proto("XQDY0096", "invalid element name: misuse of the xml or xmlns prefix or namespace");

    /** err:FORG0006 */
    public static final XQueryDynamicException INVALID_ARG_TYPE =
        proto("FORG0006", "invalid argument type: {0}");

    /** err:FOCA0002 */
    public static final XQueryDynamicException INVALID_LEXICAL_VALUE =
        proto("FOCA0002", "invalid lexical value: {0}");

    /** err:FODC0002 */
    public static final XQueryDynamicException NO_DEFAULT_RESOURCE_COLLECTION =
        proto("FODC0002", "no default collection is defined");

    /** err:FONS0004 */
    public static final XQueryDynamicException NO_NS_FOR_PREFIX =
        proto("FONS0004", "no namespace found for prefix {0}");

    /** err:FODC0002 */
    public static final XQueryDynamicException NO_RESOURCE_COLLECTION =
        proto("FODC0002", "collection {0} not found");

    /** err:XQDY0102 */
    public static final XQueryDynamicException NS_CONFLICT =
        proto("XQDY0102", "the prefix {0} is bound to {1} and to {2} in the constructed element");

    /** err:FOAR0002 */
    public static final XQueryDynamicException NUM_OVER_OR_UNDERFLOW =
        proto("FOAR0002", "numeric overflow or underflow: {0}");

    /** err:FODT0001 */
    public static final XQueryDynamicException DATETIME_OVERFLOW =
        proto("FODT0001", "overflow or underflow in a date or time operation");

    /** err:FODT0002 */
    public static final XQueryDynamicException DURATION_OVERFLOW =
        proto("FODT0002", "overflow or underflow in a duration operation");

    /** err:FOCA0005 */
    public static final XQueryDynamicException NAN_ARGUMENT =
        proto("FOCA0005", "NaN supplied as a float or double value");

    /** err:XQDY0027 */
    public static final XQueryDynamicException VALIDATION_FAILED =
        proto("XQDY0027", "validation failed: {0}");

    /** err:XQDY0026 */
    public static final XQueryDynamicException BAD_PI_CONTENT =
        proto("XQDY0026", "the content of a processing instruction must not contain \"?>\": {0}");

    /** err:XQDY0041 */
    public static final XQueryDynamicException BAD_PI_NAME =
        proto("XQDY0041", "{0} is not a valid processing-instruction name");

    /** err:XQDY0044 */
    public static final XQueryDynamicException BAD_ATTR_NAME =
        proto("XQDY0044", "invalid attribute name {0}: misuse of the xmlns or xml prefix or namespace");

    /** err:XQDY0072 */
    public static final XQueryDynamicException BAD_COMMENT_CONTENT =
        proto("XQDY0072", "the content of a comment must not contain \"--\" or end with \"-\": {0}");

    /** err:XQDY0074 */
    public static final XQueryDynamicException BAD_QNAME_VALUE =
        proto("XQDY0074", "{0} cannot be converted to an expanded QName");

    /** err:FORX0003 */
    public static final XQueryDynamicException REGEX_MATCHES_EMPTY =
        proto("FORX0003", "the regular expression matches the empty string: {0}");

    /** err:FOCH0001 */
    public static final XQueryDynamicException BAD_CODEPOINT =
        proto("FOCH0001", "{0} is not the codepoint of an XML character");

    /** err:FOCH0003 */
    public static final XQueryDynamicException UNSUPPORTED_NORMALIZATION =
        proto("FOCH0003", "unsupported normalization form: {0}");

    /** err:FOER0000 */
    public static final XQueryDynamicException UNIDENTIFIED_ERROR =
        proto("FOER0000", "unidentified error");

    /** err:FODT0003 */
    public static final XQueryDynamicException BAD_TIMEZONE =
        proto("FODT0003", "invalid timezone value: {0}");

    /** err:FORG0008 */
    public static final XQueryDynamicException DATETIME_TIMEZONES_DIFFER =
        proto("FORG0008", "the date and the time have different timezones");

    /** err:FODC0001 */
    public static final XQueryDynamicException NOT_IN_DOCUMENT =
        proto("FODC0001", "the node is not in a tree whose root is a document node");

    /**
     * Returns the error that fn:error raises, with the given code and description (which may
     * be null).
     */
    public static XQueryDynamicException userError(QNameToken code, String description,
        XQuerySourceLocation location)
    {
        // The code QName is used as given rather than built by errorName, so whatever name
        // fn:error supplies is kept, and a null description is passed through as the message;
        // unlike proto, this does not set the prototype flag, so the result is itself the error to
        // throw.
        return new XQueryDynamicException(code, description, location);
    }

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQueryDynamicException create(Object... args)
    {
        // Raises the error from this prototype with placeholder arguments only; for example
        // BAD_CAST_OR_CTOR_VAL expects two, the value and the type name, while DURATION_OVERFLOW
        // takes none. The cast is sound only because the base class builds the new exception
        // through the protected factory below, which always returns this class.
        return (XQueryDynamicException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQueryDynamicException create(XQuerySourceLocation location, Object... args)
    {
        // Same as the arguments-only form but attaches the source location where the error
        // occurred; the cast relies on the same factory as the others.
        return (XQueryDynamicException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQueryDynamicException create(Throwable cause, Object... args)
    {
        // Carries an underlying Throwable as the cause, such as an I/O failure behind
        // GET_RSRC_ERROR, along with the placeholder arguments.
        return (XQueryDynamicException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQueryDynamicException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        // Combines location and cause; of the four overrides, this one takes every input, and each
        // one only delegates and narrows the type.
        return (XQueryDynamicException) super.create(location, cause, args);
    }

    /**
     * Private so that instances come only from proto, userError and the factory; this keeps every
     * shared constant a prototype and every thrown error a fresh object.
     */
    private XQueryDynamicException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // A null location is allowed here, and proto always passes null.
        super(name, message, location);
    }

    /**
     * Each call makes a distinct instance even when a code repeats: FODC0002 backs GET_RSRC_ERROR,
     * NO_DEFAULT_RESOURCE_COLLECTION and NO_RESOURCE_COLLECTION with different messages, and
     * XPDY0002 backs CONTEXT_ITEM_UNDEF and DYNAMIC_CTX_VAL_UNDEF, so callers must pick the
     * constant by meaning, not by code.
     */
    private static XQueryDynamicException proto(String code, String message)
    {
        // The location is null because a prototype belongs to no source position; errorName turns
        // the bare code string, such as FODT0002, into the error's QName.
        XQueryDynamicException e = new XQueryDynamicException(errorName(code), message, null);
        // m_isPrototype is inherited from the base class; setting it marks this instance as a
        // template for create rather than an error to be thrown as is.
        e.m_isPrototype = true;
        // Returned to the static initializer of one constant, so each prototype is made once when
        // the class loads and then shared by every query.
        return e;
    }

    /**
     * Factory hook for the base class's create methods; overriding it is what makes the casts in
     * the four public overrides hold.
     */
    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // The new instance goes through the plain constructor, which, unlike proto, does not set
        // m_isPrototype, so it carries the filled message and the given location.
        return new XQueryDynamicException(name, message, location);
    }
}
