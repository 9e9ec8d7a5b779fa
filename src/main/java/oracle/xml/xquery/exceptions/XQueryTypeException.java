/*
 * Defines the type errors of the query engine as fixed prototypes, each pairing an error code such
 * as XPTY0004 with a message template; BAD_TYPE, BAD_STATIC_TYPE and others share that code with
 * different messages. A caller picks a prototype and calls a create overload with an optional
 * source location, cause and message arguments, and throws the copy it returns. The protected
 * factory at the end returns a new instance of this class for a given name, message and location.
 * Prototypes carry no location and are flagged through m_isPrototype.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * A type error: a value or an expression does not have the type required.
 */
public final class XQueryTypeException extends XQueryException
{
    /**
     * Fixed so that serialized errors keep a stable class version.
     */
    private static final long serialVersionUID = 1L;

    /** err:XQTY0024 */
    public static final XQueryTypeException ATTR_AFTER_CONTENT =
        proto("XQTY0024", "an attribute or namespace node follows other content of the element: {0}");

    /** err:XPTY0020 */
    public static final XQueryTypeException AXIS_EXPR_CTX_ITEM_NOT_NODE =
        proto("XPTY0020", "the context item of an axis step is not a node: {0}");

    /** err:XPTY0004 */
    public static final XQueryTypeException BAD_STATIC_TYPE =
        proto("XPTY0004", "static type {0} does not match the required type {1}");

    /** err:XPTY0004 */
    public static final XQueryTypeException BAD_TYPE =
        proto("XPTY0004", "wrong type or number of items: {0}");

    /** err:XPTY0004 */
    public static final XQueryTypeException BAD_VAL_FOR_TYPE =
        proto("XPTY0004", "value {0} does not match the required type {1}");

    /** err:FOTY0012 */
    public static final XQueryTypeException FN_DATA_BAD_ARG =
        proto("FOTY0012", "node {0} has no typed value");

    /** err:XPTY0004 */
    public static final XQueryTypeException ITEMS_NOT_COMPARABLE =
        proto("XPTY0004", "{0} and {1} cannot be compared");

    /** err:XPTY0004 */
    public static final XQueryTypeException BAD_ARITHMETIC_OPERANDS =
        proto("XPTY0004", "the operator {0} is not defined for {1}");

    /** err:XPTY0019 */
    public static final XQueryTypeException STEP_EXPR_CONTAINS_ATOMIC =
        proto("XPTY0019", "a path step other than the last gives an item that is not a node: {0}");

    /** err:XPST0008 */
    public static final XQueryTypeException TYPE_NOT_FOUND =
        proto("XPST0008", "no type definition found for {0}");

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQueryTypeException create(Object... args)
    {
        // The cast holds only while super.create builds its result with the protected factory
        // below; a one-placeholder prototype such as FN_DATA_BAD_ARG expects one argument here.
        return (XQueryTypeException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQueryTypeException create(XQuerySourceLocation location, Object... args)
    {
        return (XQueryTypeException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQueryTypeException create(Throwable cause, Object... args)
    {
        return (XQueryTypeException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQueryTypeException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        // Location comes before cause: create(cause, location) would instead select the
        // (Throwable, Object...) overload and pass the location as a message argument.
        return (XQueryTypeException) super.create(location, cause, args);
    }

    /**
     * Private, so proto and the factory below are the only places that build instances.
     */
    private XQueryTypeException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        super(name, message, location);
    }

    private static XQueryTypeException proto(String code, String message)
    {
        // errorName turns the bare code into the QNameToken the constructor takes.
        XQueryTypeException e = new XQueryTypeException(errorName(code), message, null);
        // GenericIterator.reportUserError checks this flag and throws a copy located at its
        // iterator rather than the prototype.
        e.m_isPrototype = true;
        return e;
    }

    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        return new XQueryTypeException(name, message, location);
    }
}
