/*
 * Collects the errors of the XQuery Update Facility as prototypes, each named after the code it
 * carries, such as XUDY0015 for a node that is the target of two renames. A prototype serves as a
 * template: callers obtain a thrown instance from a create overload with an optional source
 * location, cause and message arguments. Most messages take no arguments. XUDY0015, XUDY0016,
 * XUDY0017, XUDY0025, XUDY0031 and FOUP0002 take one, and XUDY0023 takes three: the prefix, the
 * namespace of the new binding and the one already bound in the target element. Prototypes carry
 * no location and are flagged with m_isPrototype.
 */
package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * An error of the XQuery Update Facility; each prototype is named after its code.
 */
public final class XQueryUpdateException extends XQueryException
{
    /**
     * Keeps the serialized form of these errors tied to a fixed class version, independent of
     * changes to the members.
     */
    private static final long serialVersionUID = 1L;

    /** err:XUST0001 */
    public static final XQueryUpdateException XUST0001 =
        proto("XUST0001", "an updating expression is not allowed here");

    /** err:XUST0002 */
    public static final XQueryUpdateException XUST0002 =
        proto("XUST0002", "the modify clause must be an updating or empty expression");

    /** err:XUST0003 */
    public static final XQueryUpdateException XUST0003 =
        proto("XUST0003", "the prolog contains more than one revalidation declaration");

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

    /** err:XUTY0007 */
    public static final XQueryUpdateException XUTY0007 =
        proto("XUTY0007", "the target of delete must be a sequence of nodes");

    /** err:XUDY0015 */
    public static final XQueryUpdateException XUDY0015 =
        proto("XUDY0015", "node {0} is the target of more than one rename");

    /** err:XUDY0016 */
    public static final XQueryUpdateException XUDY0016 =
        proto("XUDY0016", "node {0} is the target of more than one replace");

    /** err:XUDY0017 */
    public static final XQueryUpdateException XUDY0017 =
        proto("XUDY0017", "node {0} is the target of more than one replace value of");

    /** err:XUDY0027 */
    public static final XQueryUpdateException XUDY0027 =
        proto("XUDY0027", "the target of the update is the empty sequence");

    /** err:XUDY0029 */
    public static final XQueryUpdateException XUDY0029 =
        proto("XUDY0029", "the target of insert before or after has no parent");

    /** err:XUDY0030 */
    public static final XQueryUpdateException XUDY0030 =
        proto("XUDY0030", "attributes cannot be inserted before or after a child of a document "
              + "node");

    /** err:XUDY0031 */
    public static final XQueryUpdateException XUDY0031 =
        proto("XUDY0031", "more than one fn:put stores a node at {0}");

    /** err:FOUP0001 */
    public static final XQueryUpdateException FOUP0001 =
        proto("FOUP0001", "the node given to fn:put is not a document or element node");

    /** err:FOUP0002 */
    public static final XQueryUpdateException FOUP0002 =
        proto("FOUP0002", "the URI given to fn:put is not valid: {0}");

    /** err:XUTY0008 */
    public static final XQueryUpdateException XUTY0008 =
        proto("XUTY0008", "the target of replace must be a single element, attribute, text, "
              + "comment or processing-instruction node");

    /** err:XUTY0010 */
    public static final XQueryUpdateException XUTY0010 =
        proto("XUTY0010", "the replacement of a node that is not an attribute must not contain an "
              + "attribute node");

    /** err:XUTY0011 */
    public static final XQueryUpdateException XUTY0011 =
        proto("XUTY0011", "the replacement of an attribute node must consist of attribute nodes");

    /** err:XUTY0012 */
    public static final XQueryUpdateException XUTY0012 =
        proto("XUTY0012", "the target of rename must be a single element, attribute or "
              + "processing-instruction node");

    /** err:XUTY0013 */
    public static final XQueryUpdateException XUTY0013 =
        proto("XUTY0013", "the value of a copy variable must be a single node");

    /** err:XUDY0009 */
    public static final XQueryUpdateException XUDY0009 =
        proto("XUDY0009", "the target of replace node has no parent");

    /** err:XUDY0014 */
    public static final XQueryUpdateException XUDY0014 =
        proto("XUDY0014", "the modify clause updates a node that its copy clauses did not create");

    /** err:XUDY0023 */
    public static final XQueryUpdateException XUDY0023 =
        proto("XUDY0023", "the binding of prefix {0} to {1} conflicts with its binding to {2} in "
              + "the target element");

    /** err:XUDY0025 */
    public static final XQueryUpdateException XUDY0025 =
        proto("XUDY0025", "a processing instruction cannot be renamed to {0}, which has a namespace");

    /** err:XUDY0037 */
    public static final XQueryUpdateException XUDY0037 =
        proto("XUDY0037", "the modify clause must not call fn:put");

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQueryUpdateException create(Object... args)
    {
        // The cast relies on super.create building the copy through the protected factory at the
        // end, which returns this class; for a prototype without placeholders, such as XUST0001,
        // args may be empty.
        return (XQueryUpdateException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQueryUpdateException create(XQuerySourceLocation location, Object... args)
    {
        // Giving a location ties the thrown error to its place in the query, e.g.
        // XUDY0027.create(loc) for an update whose target evaluated to the empty sequence.
        return (XQueryUpdateException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQueryUpdateException create(Throwable cause, Object... args)
    {
        // Attaches an underlying exception as the cause while the remaining arguments go to the
        // message, as in FOUP0002.create(cause, uri) with one argument for its single placeholder.
        return (XQueryUpdateException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQueryUpdateException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        // Location must come before cause: written as create(cause, location, ...), the call would
        // select the (Throwable, Object...) overload and treat the location as a message argument.
        return (XQueryUpdateException) super.create(location, cause, args);
    }

    /**
     * Private and the class is final, so proto and the factory at the end are the only code that
     * builds instances, and no other code can add prototypes.
     */
    private XQueryUpdateException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        super(name, message, location);
    }

    private static XQueryUpdateException proto(String code, String message)
    {
        // errorName makes the QNameToken the constructor needs from the bare code; the location is
        // null since a prototype stands for no particular place in a query.
        XQueryUpdateException e = new XQueryUpdateException(errorName(code), message, null);
        // This flag is what GenericIterator.reportUserError checks to decide between creating a
        // located copy and throwing the object as it is.
        e.m_isPrototype = true;
        return e;
    }

    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // Returns a fresh instance of this class on each call, built from the name, message and
        // location passed in, rather than a shared prototype.
        return new XQueryUpdateException(name, message, location);
    }
}
