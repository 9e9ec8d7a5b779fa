package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.runtime.util.CloningContext;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.schema.XMLValidatorFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * The "cast as" iterator, and the table of the casts to each atomic type. With a cast type of
 * quantifier 1 the input must be one atomic value (or none, when empty is allowed); with any
 * other quantifier every input value is cast. Casts between primitive types that XQuery F&amp;O
 * forbids raise XPTY0004.
 */
public class GenericCast extends FirstOrderIterator {
    /**
     * Built-in types have this namespace. A name in any other namespace is cast through the schema
     * validator.
     */
    private static final String XS_NS = "http://www.w3.org/2001/XMLSchema";

    /** The target type, with its quantifier. */
    protected final XQueryType m_castType;
    /** Whether an empty input gives an empty result rather than an error. */
    protected final boolean m_allowsEmpty;
    /** Raised instead of the error of a failing cast, when not null. */
    private final XQueryException m_dynamicError;

    private Cast m_cast;
    /** Token kind of the primitive type the target derives from, 0 if none. */
    private short m_targetKind;
    /**
     * Set once the single value of a quantifier-1 cast has been given.
     */
    private boolean m_done;

    public GenericCast(Context ctx, Context staticCtx, XQueryType castType, boolean allowsEmpty,
                       XQueryException dynamicError, TokenIterator in) {
        super(ctx, staticCtx, new TokenIterator[] { in });
        m_castType = castType;
        m_allowsEmpty = allowsEmpty;
        m_dynamicError = dynamicError;
    }

    /**
     * Returns the cast to an atomic type: a built-in type, or a type of an imported schema (cast
     * through its lexical form, checked by the schema validator); or the cast to a union type of
     * an imported schema.
     *
     * @throws XQueryException XPST0080 when the type is not atomic, or is xs:anyAtomicType or
     *         xs:NOTATION
     */
    public static Cast getCastFor(Context ctx, Context staticCtx, TokenFactory tf, XQueryType target)
        throws XQueryException {
        // The validator used for the built-in types.
        SimpleXMLValidator v = BuiltInTypeValidator.INSTANCE;
        QNameToken name = target.name();
        // Checked before the atomic test, which a union type would fail, raising XPST0080.
        if (target.isAlternate() && target.isSimple())
            return unionCast(ctx, staticCtx, tf, target);
        if (name == null || !target.isAtomicSimple())
            throw XQueryStaticException.INVALID_TARGET_TYPE_FOR_CAST.create(target);
        // Types of imported schemas are cast through their lexical form, checked by a validator of
        // the static context's schema manager.
        if (!XS_NS.equals(name.getURI()))
            return new LexicalCast(XMLValidatorFactory.createValidator(staticCtx.getSchemaManager(), tf),
                                   tf, name);
        // Checked before the switch, so xs:integer and every type derived from it go through
        // IntegerCast with the target's own profile.
        if (target.isSubtypeOf(XQueryType.INTEGER))
            return new IntegerCast(v, tf, target.profile());
        // Types derived from xs:string are validated through their lexical form. xs:string itself
        // takes the switch.
        if (target.isSubtypeOf(XQueryType.STRING) && !target.equals(XQueryType.STRING))
            return new LexicalCast(v, tf, name);
        switch (name.getName()) {
        case "string":            return new StringCast(v, tf);
        case "untypedAtomic":     return new UntypedAtomicCast(tf);
        case "boolean":           return new BooleanCast(v, tf);
        case "decimal":           return new DecimalCast(v, tf);
        case "float":             return new FloatCast(v, tf);
        case "double":            return new DoubleCast(v, tf);
        case "duration":          return new DurationCast(v, tf);
        case "yearMonthDuration": return new YearMonthDurationCast(v, tf);
        case "dayTimeDuration":   return new DayTimeDurationCast(v, tf);
        case "dateTime":          return new DateTimeCast(v, tf);
        case "date":              return new DateCast(v, tf);
        case "time":              return new TimeCast(v, tf);
        case "gYearMonth":        return new YearMonthCast(v, tf);
        case "gYear":             return new YearCast(v, tf);
        case "gMonthDay":         return new MonthDayCast(v, tf);
        case "gDay":              return new DayCast(v, tf);
        case "gMonth":            return new MonthCast(v, tf);
        case "hexBinary":         return new HexBinaryCast(v, tf);
        case "base64Binary":      return new Base64Cast(v, tf);
        case "anyURI":            return shortcut(v, tf, Token.Kind.ANYURI, name);
        case "QName":
            // Casting to xs:QName needs the static namespace context.
            ShortcutCast q = shortcut(v, tf, Token.Kind.QNAME, name);
            q.m_nsCtx = staticCtx.getNamespaceContext();
            return q;
        // Names not in the table, including anyAtomicType and NOTATION, are rejected.
        default:
            throw XQueryStaticException.INVALID_TARGET_TYPE_FOR_CAST.create(target);
        }
    }

    /**
     * The cast to a union type: a string or untyped value is validated against the union, a value
     * of a member type is kept, and other values are cast to the member types in turn.
     */
    private static Cast unionCast(Context ctx, Context staticCtx, TokenFactory tf, XQueryType union)
        throws XQueryException {
        // The member order is the order UnionCast tries the casts. A list member leaves a null in
        // casts.
        XQueryType[] members = union.members().toArray(new XQueryType[0]);
        Cast[] casts = new Cast[members.length];
        for (int i = 0; i < members.length; i++) {
            // A list type among the members takes no cast.
            if (members[i].isAtomicSimple() || members[i].isAlternate())
                casts[i] = getCastFor(ctx, staticCtx, tf, members[i]);
        }
        LexicalCast lexical = new LexicalCast(
            XMLValidatorFactory.createValidator(staticCtx.getSchemaManager(), tf), tf, union.name());
        return new UnionCast(union, members, casts, lexical, staticCtx.getTokenTypeMapper());
    }

    private static ShortcutCast shortcut(SimpleXMLValidator v, TokenFactory tf, short kind, QNameToken type) {
        ShortcutCast c = new ShortcutCast(v, tf);
        c.m_tokenKind = kind;
        c.m_type = type;
        return c;
    }

    /**
     * Token kind of the primitive type that the type derives from (xs:integer counts as
     * primitive here), or 0, as for a union type of members of different primitive types.
     */
    private static short primitiveKind(XQueryType type) {
        // Tested before the loop, so an integer type gets INTEGER rather than the kind of a type
        // it derives from.
        if (type.isSubtypeOf(XQueryType.INTEGER))
            return Token.Kind.INTEGER;
        if (type.isSubtypeOf(XQueryType.UNTYPEDATOMIC))
            return Token.Kind.UNTYPEDATOMIC;
        // Relies on the kinds from ANYURI to NOTATION being one contiguous range. The first base
        // type that matches gives the kind.
        for (short k = Token.Kind.ANYURI; k <= Token.Kind.NOTATION; k++)
            if (type.isSubtypeOf(Token.Kind.getBaseAtomicType(k)))
                return k;
        return 0;
    }

    /**
     * The casting table of XQuery F&amp;O between the primitive types, by token kind. A target of
     * kind 0 (a union type) allows every source: its cast tries the member types.
     */
    private static boolean isAllowed(short source, short target) {
        // String and untyped values cast to and from every type through their lexical forms. A
        // source equal to its target is always allowed.
        if (source == target || source == Token.Kind.STRING || source == Token.Kind.UNTYPEDATOMIC || target == Token.Kind.STRING || target == Token.Kind.UNTYPEDATOMIC
            || target == 0)
            return true;
        switch (target) {
        case Token.Kind.BOOLEAN: case Token.Kind.DECIMAL: case Token.Kind.DOUBLE: case Token.Kind.FLOAT: case Token.Kind.INTEGER: // boolean and the numbers
            return source == Token.Kind.BOOLEAN || source == Token.Kind.DECIMAL || source == Token.Kind.DOUBLE || source == Token.Kind.FLOAT
                || source == Token.Kind.INTEGER;
        case Token.Kind.DATE: case Token.Kind.GDAY: case Token.Kind.GMONTH: case Token.Kind.GMONTHDAY: case Token.Kind.GYEAR: case Token.Kind.GYEARMONTH: // date and the g types
            // A date or dateTime casts to xs:date and the g types; any other source raises
            // XPTY0004.
            return source == Token.Kind.DATE || source == Token.Kind.DATETIME;
        case Token.Kind.DATETIME:
            return source == Token.Kind.DATE;
        case Token.Kind.TIME:
            return source == Token.Kind.DATETIME;
        case Token.Kind.BASE64BINARY: case Token.Kind.HEXBINARY:
            return source == Token.Kind.BASE64BINARY || source == Token.Kind.HEXBINARY;
        default:
            return false;
        }
    }

    protected void init() throws XQueryException {
        XQueryType target = m_castType.primeType();
        // Resolved at open, so XPST0080 for a bad target surfaces when the iterator is opened.
        m_cast = getCastFor(m_context, m_staticContext, m_tokenFactory, target);
        m_targetKind = primitiveKind(target);
        m_done = false;
    }

    protected Token fetchNext() throws XQueryException {
        // With any other quantifier, each item is cast as it comes and nothing checks how many
        // there are.
        if (m_castType.quantifier() != 1) {
            Token t = m_subIters[0].next();
            return t == null ? null : castItem(t);
        }
        if (m_done)
            return null;
        m_done = true;
        Token t = m_subIters[0].next();
        if (t == null) {
            if (!m_allowsEmpty)
                reportUserError(XQueryTypeException.BAD_TYPE, "empty sequence cast as " + m_castType);
            return null;
        }
        // The first item is cast before the count is checked, so a cast error on it is raised
        // before a "more than one item" error.
        Token result = castItem(t);
        if (m_subIters[0].next() != null)
            reportUserError(XQueryTypeException.BAD_TYPE, "more than one item cast as " + m_castType);
        return result;
    }

    /**
     * Casts one input token; a node, or a value whose type cannot be cast to the target, raises
     * XPTY0004. Errors are replaced by the dynamic error, if one was given.
     */
    protected Token castItem(Token t) throws XQueryException {
        try {
            // Nodes and kinds the casting table forbids are rejected before any cast is tried.
            if (!Token.Kind.isSimple(t) || !isAllowed(t.getKind(), m_targetKind))
                reportUserError(XQueryTypeException.BAD_VAL_FOR_TYPE, t, m_castType);
            return m_cast.cast(t);
        } catch (XQueryException e) {
            if (m_dynamicError != null)
                reportUserError(m_dynamicError);
            // A location set deeper down is kept.
            if (e.getSourceLocation() == null)
                e.setSourceLocation(m_sourceLoc);
            throw e;
        }
    }

    public TokenIterator clone(CloningContext cc) throws CloneNotSupportedException {
        // The cast and target kind are not copied; init builds them again for the clone.
        GenericCast clone = new GenericCast(cc.getContext(), m_staticContext, m_castType,
                                            m_allowsEmpty, m_dynamicError,
                                            cc.getCloneFor(m_subIters[0]));
        clone.setTokenFactory(cc.getCloneFor(m_tokenFactory));
        clone.setFrom(this);
        return clone;
    }
}
