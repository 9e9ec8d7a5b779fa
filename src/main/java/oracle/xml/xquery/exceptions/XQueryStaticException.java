package oracle.xml.xquery.exceptions;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * An error found while a query is analysed, before it runs.
 */
public final class XQueryStaticException extends XQueryException
{
    /**
     * Fixed at 1 so the serialized form stays compatible while the fields are unchanged; the
     * QName, location and attachment in the base class are transient and are not written.
     */
    private static final long serialVersionUID = 1L;

    /** err:XQST0087 */
    public static final XQueryStaticException BAD_ENCODING =
        proto("XQST0087", "invalid encoding in the version declaration: {0}");

    /** err:XQST0094 */
    public static final XQueryStaticException BAD_GROUPING_VARIABLE =
        proto("XQST0094", "grouping variable ${0} is not bound by the clauses before group by");

    /** err:XQST0048 */
    public static final XQueryStaticException BAD_LIB_MOD_NS =
        proto("XQST0048", "{0} is not in the target namespace {1} of the library module");

    /** err:XQST0057 */
    public static final XQueryStaticException BAD_NS_PFX_TARGET =
        proto("XQST0057", "a schema import that binds a prefix needs a non-empty target namespace");

    /** err:XQST0038 */
    public static final XQueryStaticException BAD_OR_MULTIPLE_COLLATIONS =
        proto("XQST0038", "default collation declared more than once or not supported: {0}");

    /** err:XQST0013 */
    public static final XQueryStaticException BAD_PRAGMA_CONTENTS =
        proto("XQST0013", "invalid pragma content: {0}");

    /** err:XPST0081 */
    public static final XQueryStaticException BAD_QNAME_PREFIX =
        proto("XPST0081", "prefix {0} of {1} is not bound to a namespace");

    /** err:XQST0046 */
    public static final XQueryStaticException BAD_URI = proto("XQST0046", "invalid URI: {0}");

    /** err:XQST0106 */
    public static final XQueryStaticException BAD_VISIBILITY_ANNOTATION_FUNCTION =
        proto("XQST0106", "a function declaration has more than one %public or %private "
              + "annotation");

    /** err:XQST0116 */
    public static final XQueryStaticException BAD_VISIBILITY_ANNOTATION_VARIABLE =
        proto("XQST0116", "a variable declaration has more than one %public or %private "
              + "annotation");

    /** err:XQST0040 */
    public static final XQueryStaticException DUP_ATTR_NAME =
        proto("XQST0040", "attribute {0} appears more than once in an element constructor");

    /** err:XQST0032 */
    public static final XQueryStaticException DUP_BASE_URI =
        proto("XQST0032", "base URI declared more than once: {0}");

    /** err:XQST0055 */
    public static final XQueryStaticException DUP_COPY_NS =
        proto("XQST0055", "copy-namespaces declared more than once");

    /** err:XQST0039 */
    public static final XQueryStaticException DUP_FN_PARAM_NAME =
        proto("XQST0039", "parameter ${0} appears more than once");

    /** err:XQST0034 */
    public static final XQueryStaticException DUP_FN_QNAME =
        proto("XQST0034", "function {0} declared more than once");

    /** err:XQST0071 */
    public static final XQueryStaticException DUP_NS_ATTS_DECL =
        proto("XQST0071", "namespace prefix {0} declared more than once in an element constructor");

    /** err:XQST0033 */
    public static final XQueryStaticException DUP_NS_PFX_DECL =
        proto("XQST0033", "namespace prefix {0} bound more than once");

    /** err:XQST0089 */
    public static final XQueryStaticException DUP_VAR_QNAME_IN_FOR_CLAUSE =
        proto("XQST0089", "positional variable ${0} has the name of the variable it belongs to");

    /** err:XQST0049 */
    public static final XQueryStaticException DUPLICATE_VAR =
        proto("XQST0049", "variable ${0} declared more than once");

    /** err:XQST0085 */
    public static final XQueryStaticException EMPTY_NAMESPACE_DECL =
        proto("XQST0085", "namespace declaration attribute xmlns:{0} has an empty value");

    /** err:XQST0060 */
    public static final XQueryStaticException FN_NAME_NS_EMPTY_URI =
        proto("XQST0060", "function {0} is not in a namespace");

    /** err:XQST0079 */
    public static final XQueryStaticException INVALID_EXTENSION =
        proto("XQST0079", "an extension expression without a supported pragma needs an enclosed "
              + "expression");

    /** err:XQST0013 */
    public static final XQueryStaticException INVALID_PRAGMA_EXISTS_CONTENT =
        proto("XQST0013", "pragma {0} applies only to element and attribute constructors");

    /** err:XPST0080 */
    public static final XQueryStaticException INVALID_TARGET_TYPE_FOR_CAST =
        proto("XPST0080", "invalid target type for cast or castable: {0}");

    /** err:XPST0003 */
    public static final XQueryStaticException INVAL_EXPR =
        proto("XPST0003", "invalid expression: {0}");

    /** err:XQST0088 */
    public static final XQueryStaticException MOD_EMPTY_TARGET_NS =
        proto("XQST0088", "the target namespace of a module must not be empty");

    /** err:XQST0047 */
    public static final XQueryStaticException MOD_IMP_DUP_TARGET_NS =
        proto("XQST0047", "module namespace {0} imported more than once");

    /** err:XQST0059 */
    public static final XQueryStaticException MOD_NOT_FOUND =
        proto("XQST0059", "no module found for the namespace {0}");

    /** err:XQST0069 */
    public static final XQueryStaticException MULTIPLE_DEFAULT_EMPTY_ORDER_DECLS =
        proto("XQST0069", "empty order declared more than once");

    /** err:XQST0068 */
    public static final XQueryStaticException MULT_BOUNDARY_SPACE_DECL =
        proto("XQST0068", "boundary-space declared more than once");

    /** err:XQST0067 */
    public static final XQueryStaticException MULT_CONST_DECL =
        proto("XQST0067", "construction declared more than once");

    /** err:XQST0066 */
    public static final XQueryStaticException MULT_DEF_NS_DECL =
        proto("XQST0066", "default element or function namespace declared more than once");

    /** err:XQST0065 */
    public static final XQueryStaticException MULT_DEF_ORDER_DECL =
        proto("XQST0065", "ordering mode declared more than once");

    /** err:XPST0051 */
    public static final XQueryStaticException NOT_GENERALIZED_ATOMIC_TYPE =
        proto("XPST0051", "{0} is not an atomic or union type");

    /** err:XQST0052 */
    public static final XQueryStaticException NOT_SIMPLE_TYPE =
        proto("XQST0052", "{0} is not a simple type");

    /** err:XQST0022 */
    public static final XQueryStaticException NS_DECL_ATTR_NOT_STRING =
        proto("XQST0022", "the value of a namespace declaration attribute must be a literal "
              + "string");

    /** err:XQST0110 */
    public static final XQueryStaticException OUTPUT_DECL_DUPLICATE =
        proto("XQST0110", "serialization parameter {0} declared more than once");

    /** err:XQST0119 */
    public static final XQueryStaticException OUTPUT_DECL_INVALID_PARAM_DOC =
        proto("XQST0119", "serialization parameter document {0} is invalid: {1}");

    /** err:XQST0108 */
    public static final XQueryStaticException OUTPUT_DECL_IN_LIBRARY_MODULE =
        proto("XQST0108", "output declarations are not allowed in a library module");

    /** err:XQST0109 */
    public static final XQueryStaticException OUTPUT_DECL_NOT_SUPPORTED =
        proto("XQST0109", "serialization parameter {0} is not supported");

    /** err:XQST0119 */
    public static final XQueryStaticException OUTPUT_DECL_PARAM_DOC_NOT_FOUND =
        proto("XQST0119", "cannot read serialization parameter document {0}");

    /** err:XQST0013 */
    public static final XQueryStaticException PRAGMA_NOT_RECOGNIZED =
        proto("XQST0013", "pragma {0} is not recognized");

    /** err:XPST0003 */
    public static final XQueryStaticException RESERVED_FUNCTION_NAME =
        proto("XPST0003", "{0} is a reserved function name");

    /** err:XQST0045 */
    public static final XQueryStaticException RESERVED_NS =
        proto("XQST0045", "{0} is in the reserved namespace {1}");

    /** err:XQST0058 */
    public static final XQueryStaticException SCHEMA_IMP_DUP_TARGET_NS =
        proto("XQST0058", "schema namespace {0} imported more than once");

    /** err:XQST0059 */
    public static final XQueryStaticException SCHEMA_NOT_FOUND =
        proto("XQST0059", "no schema found for the namespace {0} at {1}");

    /** err:XQST0012 */
    public static final XQueryStaticException SCHEMA_INVALID =
        proto("XQST0012", "the imported schemas are not valid: {0}");

    /** err:XPST0001 */
    public static final XQueryStaticException STATIC_CTX_VAL_UNDEF =
        proto("XPST0001", "{0} is not defined in the static context");

    /** err:XPST0008 */
    public static final XQueryStaticException STATIC_NAME_NOT_FOUND =
        proto("XPST0008", "{0} is not declared in the in-scope schema definitions");

    /** err:XPST0008 */
    public static final XQueryStaticException STATIC_VAR_NAME_NOT_FOUND =
        proto("XPST0008", "variable ${0} is not declared");

    /** err:XPST0017 */
    public static final XQueryStaticException UNBOUND_EXT_FUNC =
        proto("XPST0017", "no implementation is bound to external function {0} {1}");

    /** err:XPST0008 */
    public static final XQueryStaticException UNINITIALIZED_VAR =
        proto("XPST0008", "variable ${0} is used before a value is assigned to it");

    /** err:XQST0076 */
    public static final XQueryStaticException UNKNOWN_COLLATION =
        proto("XQST0076", "unknown collation {0}");

    /** err:XQST0031 */
    public static final XQueryStaticException UNSUPPORTED_VERSION =
        proto("XQST0031", "XQuery version {0} is not supported");

    /** err:XQST0104 */
    public static final XQueryStaticException VALIDATE_TYPE_NOT_FOUND =
        proto("XQST0104", "type {0} in a validate expression is not defined");

    /** err:XQST0070 */
    public static final XQueryStaticException XML_NS_PFX_REDEF =
        proto("XQST0070", "the prefixes xml and xmlns and the XML namespace cannot be bound or "
              + "rebound");

    // The create methods are typed as this class, so that methods declaring only this class can
    // throw what they create.

    /** @see XQueryException#create(Object...) */
    @Override
    public XQueryStaticException create(Object... args)
    {
        // A source location given as the last argument is split off and used as the location
        // instead of being formatted. STATIC_VAR_NAME_NOT_FOUND.create("x") gives "variable $x is
        // not declared", since the $ is a literal character of the template.
        return (XQueryStaticException) super.create(args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Object...) */
    @Override
    public XQueryStaticException create(XQuerySourceLocation location, Object... args)
    {
        // Arguments are turned into strings with String.valueOf before formatting, so a null
        // argument prints as "null" and numbers are not localised: BAD_QNAME_PREFIX.create(loc,
        // "p", "p:a") gives "prefix p of p:a is not bound to a namespace".
        return (XQueryStaticException) super.create(location, args);
    }

    /** @see XQueryException#create(Throwable, Object...) */
    @Override
    public XQueryStaticException create(Throwable cause, Object... args)
    {
        // For analysis that fails because of a lower-level exception: the new error gets that
        // exception as its cause, and the prototype keeps no cause.
        return (XQueryStaticException) super.create(cause, args);
    }

    /** @see XQueryException#create(XQuerySourceLocation, Throwable, Object...) */
    @Override
    public XQueryStaticException create(XQuerySourceLocation location, Throwable cause,
        Object... args)
    {
        // Extra arguments beyond the template's placeholders are ignored by MessageFormat, and
        // then only trailing whitespace is trimmed. Fewer arguments leave empty text, and then
        // trailing whitespace, colons and commas are trimmed, so INVAL_EXPR.create() gives
        // "invalid expression".
        return (XQueryStaticException) super.create(location, cause, args);
    }

    /**
     * Private: only proto and the factory below can build one, so every instance is a prototype or
     * was made by create, and no error can exist that equals no prototype.
     */
    private XQueryStaticException(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // The base constructor points m_prototype at the new object itself; create then replaces
        // that with the prototype's own, while for a prototype it stays itself.
        super(name, message, location);
    }

    /**
     * Called only from the static field initialisers. errorName puts the code into the W3C error
     * namespace with prefix err, and the template is stored unformatted, {n} placeholders
     * included. A new template must double any apostrophe, because MessageFormat reads a single
     * quote as the start of quoted text and leaves placeholders inside it unfilled.
     */
    private static XQueryStaticException proto(String code, String message)
    {
        // Prototypes get a null location; create passes its own location to each new error.
        XQueryStaticException e = new XQueryStaticException(errorName(code), message, null);
        // Without this flag, isPrototype would report the static field as an ordinary error.
        e.m_isPrototype = true;
        return e;
    }

    /**
     * The only place where errors are built from a prototype. The base create passes in the
     * prototype's QName, the already formatted message and the location, then links the result to
     * the prototype and sets the cause.
     */
    @Override
    protected XQueryException create(QNameToken name, String message,
        XQuerySourceLocation location)
    {
        // Returning another class here would make the casts in the typed create methods fail with
        // ClassCastException.
        return new XQueryStaticException(name, message, location);
    }
}
