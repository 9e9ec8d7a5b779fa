package oracle.xml.xquery.types;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * An XQuery sequence type: a prime (item) type plus a quantifier. The quantifier codes are 1
 * exactly one, 2 '?', 3 '+' and 4 '*'. A prime type is its own prime type with quantifier 1; other
 * types are made with of(type, quantifier).
 * <p>
 * A prime type has a kind. Named schema types (atomic, simple, complex) keep their name and the
 * type they derive from; element, attribute and document types keep their content type; a choice
 * keeps its member prime types. NONE is the type with no values; empty-sequence() is NONE with
 * quantifier '?'.
 */
public final class XQueryType
{
    private static final String XS_NS = "http://www.w3.org/2001/XMLSchema";

    // Kinds of prime types.
    private static final int K_NONE      = 0;
    private static final int K_ITEM      = 1;
    private static final int K_ATOMIC    = 2;
    private static final int K_SIMPLE    = 3;
    private static final int K_COMPLEX   = 4;
    private static final int K_NODE      = 5;
    private static final int K_DOCUMENT  = 6;
    private static final int K_ELEMENT   = 7;
    private static final int K_ATTRIBUTE = 8;
    private static final int K_TEXT      = 9;
    private static final int K_COMMENT   = 10;
    private static final int K_PI        = 11;
    private static final int K_NAMESPACE = 12;
    private static final int K_TUPLE     = 13;
    private static final int K_CHOICE    = 14;

    /** The built-in named types by local name (all in the XML Schema namespace). */
    private static final Map<String, XQueryType> s_builtIns = new HashMap<String, XQueryType>();

    public static final XQueryType NONE = new XQueryType(K_NONE, null, null, null, null);
    public static final XQueryType ITEM = new XQueryType(K_ITEM, null, null, null, null);

    // Schema types. anyType > anySimpleType > anyAtomicType > typed atomic > primitives.
    public static final XQueryType ANYTYPE       = named(K_COMPLEX, "anyType", null);
    public static final XQueryType UNTYPED       = named(K_COMPLEX, "untyped", ANYTYPE);
    public static final XQueryType ANYSIMPLETYPE = named(K_SIMPLE, "anySimpleType", ANYTYPE);
    public static final XQueryType ANYATOMICTYPE = named(K_ATOMIC, "anyAtomicType", ANYSIMPLETYPE);
    public static final XQueryType UNTYPEDATOMIC = named(K_ATOMIC, "untypedAtomic", ANYATOMICTYPE);
    /** Every atomic type except xs:untypedAtomic; it has no name. */
    public static final XQueryType TYPEDATOMIC   = new XQueryType(K_ATOMIC, null, ANYATOMICTYPE, null, null);

    public static final XQueryType STRING        = atomic("string", TYPEDATOMIC);
    private static final XQueryType NORMALIZEDSTRING = atomic("normalizedString", STRING);
    private static final XQueryType TOKEN        = atomic("token", NORMALIZEDSTRING);
    private static final XQueryType LANGUAGE     = atomic("language", TOKEN);
    private static final XQueryType NMTOKEN      = atomic("NMTOKEN", TOKEN);
    private static final XQueryType NAME         = atomic("Name", TOKEN);
    public static final XQueryType NCNAME        = atomic("NCName", NAME);
    private static final XQueryType ID           = atomic("ID", NCNAME);
    private static final XQueryType IDREF        = atomic("IDREF", NCNAME);
    private static final XQueryType ENTITY       = atomic("ENTITY", NCNAME);

    public static final XQueryType BOOLEAN       = atomic("boolean", TYPEDATOMIC);
    public static final XQueryType DECIMAL       = atomic("decimal", TYPEDATOMIC);
    public static final XQueryType INTEGER       = atomic("integer", DECIMAL);
    private static final XQueryType NONPOSITIVEINTEGER = atomic("nonPositiveInteger", INTEGER);
    private static final XQueryType NEGATIVEINTEGER = atomic("negativeInteger", NONPOSITIVEINTEGER);
    private static final XQueryType LONG         = atomic("long", INTEGER);
    private static final XQueryType INT          = atomic("int", LONG);
    private static final XQueryType SHORT        = atomic("short", INT);
    private static final XQueryType BYTE         = atomic("byte", SHORT);
    private static final XQueryType NONNEGATIVEINTEGER = atomic("nonNegativeInteger", INTEGER);
    private static final XQueryType UNSIGNEDLONG = atomic("unsignedLong", NONNEGATIVEINTEGER);
    private static final XQueryType UNSIGNEDINT  = atomic("unsignedInt", UNSIGNEDLONG);
    private static final XQueryType UNSIGNEDSHORT = atomic("unsignedShort", UNSIGNEDINT);
    private static final XQueryType UNSIGNEDBYTE = atomic("unsignedByte", UNSIGNEDSHORT);
    private static final XQueryType POSITIVEINTEGER = atomic("positiveInteger", NONNEGATIVEINTEGER);
    public static final XQueryType FLOAT         = atomic("float", TYPEDATOMIC);
    public static final XQueryType DOUBLE        = atomic("double", TYPEDATOMIC);

    public static final XQueryType DURATION      = atomic("duration", TYPEDATOMIC);
    public static final XQueryType DAYTIMEDURATION = atomic("dayTimeDuration", DURATION);
    public static final XQueryType YEARMONTHDURATION = atomic("yearMonthDuration", DURATION);
    public static final XQueryType DATETIME      = atomic("dateTime", TYPEDATOMIC);
    public static final XQueryType TIME          = atomic("time", TYPEDATOMIC);
    public static final XQueryType DATE          = atomic("date", TYPEDATOMIC);
    public static final XQueryType GYEARMONTH    = atomic("gYearMonth", TYPEDATOMIC);
    public static final XQueryType GYEAR         = atomic("gYear", TYPEDATOMIC);
    public static final XQueryType GMONTHDAY     = atomic("gMonthDay", TYPEDATOMIC);
    public static final XQueryType GDAY          = atomic("gDay", TYPEDATOMIC);
    public static final XQueryType GMONTH        = atomic("gMonth", TYPEDATOMIC);
    public static final XQueryType HEXBINARY     = atomic("hexBinary", TYPEDATOMIC);
    public static final XQueryType BASE64BINARY  = atomic("base64Binary", TYPEDATOMIC);
    public static final XQueryType ANYURI        = atomic("anyURI", TYPEDATOMIC);
    public static final XQueryType QNAME         = atomic("QName", TYPEDATOMIC);
    public static final XQueryType NOTATION      = atomic("NOTATION", TYPEDATOMIC);

    // Node and tuple types.
    public static final XQueryType NODE          = new XQueryType(K_NODE, null, null, null, null);
    public static final XQueryType DOCUMENT      = new XQueryType(K_DOCUMENT, null, null, null, null);
    public static final XQueryType ANYELEMENT    = new XQueryType(K_ELEMENT, null, null, ANYTYPE, null);
    public static final XQueryType UNTYPEDELEMENT = new XQueryType(K_ELEMENT, null, null, UNTYPED, null);
    public static final XQueryType ANYATTRIBUTE  = new XQueryType(K_ATTRIBUTE, null, null, ANYSIMPLETYPE, null);
    public static final XQueryType UNTYPEDATTRIBUTE = new XQueryType(K_ATTRIBUTE, null, null, UNTYPEDATOMIC, null);
    public static final XQueryType TEXT          = new XQueryType(K_TEXT, null, null, null, null);
    public static final XQueryType COMMENT       = new XQueryType(K_COMMENT, null, null, null, null);
    public static final XQueryType ANYPI         = new XQueryType(K_PI, null, null, null, null);
    public static final XQueryType NAMESPACE     = new XQueryType(K_NAMESPACE, null, null, null, null);
    public static final XQueryType ANYTUPLE      = new XQueryType(K_TUPLE, null, null, null, null);

    // Choices and quantified types.
    /** xs:decimal | xs:float, the types promotable to xs:double besides xs:double. */
    public static final XQueryType DECIMAL_OR_FLOAT = choice(DECIMAL, FLOAT);
    /** empty-sequence(). */
    public static final XQueryType EMPTY_SEQ     = of(NONE, 2);
    public static final XQueryType ITEM_STAR     = of(ITEM, 4);
    public static final XQueryType NODE_QUES     = of(NODE, 2);
    public static final XQueryType NODE_STAR     = of(NODE, 4);
    public static final XQueryType STRING_QUES   = of(STRING, 2);
    public static final XQueryType ANYATOMICTYPE_STAR = of(ANYATOMICTYPE, 4);
    public static final XQueryType DOCUMENT_QUES = of(DOCUMENT, 2);
    public static final XQueryType ANYELEMENT_QUES = of(ANYELEMENT, 2);
    private static final XQueryType ANYELEMENT_TEXT_COMMENT_PI = choice(ANYELEMENT, TEXT, COMMENT, ANYPI);
    public static final XQueryType ANYELEMENT_TEXT_COMMENT_PI_QUES = of(ANYELEMENT_TEXT_COMMENT_PI, 2);
    public static final XQueryType ANYELEMENT_TEXT_COMMENT_PI_STAR = of(ANYELEMENT_TEXT_COMMENT_PI, 4);
    /**
     * The nodes that may be inserted as content of an element: attributes, elements, text,
     * comments, processing instructions, and documents (which stand for their children).
     */
    public static final XQueryType ANYELEMENT_CONTENT_NODES =
        of(choice(ANYATTRIBUTE, ANYELEMENT, TEXT, COMMENT, ANYPI, DOCUMENT), 4);

    private final int m_kind;
    /** Name of a named schema type, or null. */
    private final String m_uri, m_local;
    /** The type a schema type derives from, or null. */
    private final XQueryType m_base;
    /** Content type of an element, attribute or document type; null for document-node(). */
    private final XQueryType m_content;
    /** Member prime types of a choice. */
    private final XQueryType[] m_members;
    private final XQueryType m_prime;
    private final int m_quantifier;
    /** Quantified forms of a prime type, made on demand; index is the quantifier. */
    private final XQueryType[] m_quantified;
    private final XQueryTypeProfile m_profile = this::name;
    private volatile QNameToken m_name;

    /** Makes a prime type. */
    private XQueryType(int kind, String local, XQueryType base, XQueryType content, XQueryType[] members) {
        m_kind = kind;
        m_uri = local != null ? XS_NS : null;
        m_local = local;
        m_base = base;
        m_content = content;
        m_members = members;
        m_prime = this;
        m_quantifier = 1;
        m_quantified = new XQueryType[5];
    }

    /** Makes the quantified form of a prime type. */
    private XQueryType(XQueryType prime, int quantifier) {
        m_kind = prime.m_kind;
        m_uri = prime.m_uri;
        m_local = prime.m_local;
        m_base = prime.m_base;
        m_content = prime.m_content;
        m_members = prime.m_members;
        m_prime = prime;
        m_quantifier = quantifier;
        m_quantified = null;
    }

    private static XQueryType named(int kind, String local, XQueryType base) {
        XQueryType t = new XQueryType(kind, local, base, null, null);
        s_builtIns.put(local, t);
        return t;
    }

    private static XQueryType atomic(String local, XQueryType base) {
        return named(K_ATOMIC, local, base);
    }

    private static XQueryType choice(XQueryType... members) {
        return new XQueryType(K_CHOICE, null, null, null, members);
    }

    /** The built-in type with the given name, or null. */
    static XQueryType findBuiltIn(String uri, String local) {
        return XS_NS.equals(uri) ? s_builtIns.get(local) : null;
    }

    /**
     * The type "type occurring quantifier times": the prime type of type with the product of both
     * quantifiers. Quantifier 1 keeps the type as it is.
     */
    public static XQueryType of(XQueryType type, int quantifier) {
        XQueryType prime = type.m_prime;
        int q = quantifierProduct(type.m_quantifier, quantifier);
        if (prime.m_kind == K_NONE) {
            // none?, none* are empty-sequence(); none, none+ have no values at all.
            if (q == 1 || q == 3)
                return NONE;
            q = 2;
        }
        if (q == 1)
            return prime;
        synchronized (prime.m_quantified) {
            XQueryType t = prime.m_quantified[q];
            if (t == null)
                t = prime.m_quantified[q] = new XQueryType(prime, q);
            return t;
        }
    }

    /**
     * The quantifier of a sequence of q2-quantified sequences, each standing for one item of a
     * q1-quantified sequence. For example '?' and '+' give '*'.
     */
    public static int quantifierProduct(int q1, int q2) {
        if (q1 == 1 || q1 == q2)
            return q2;
        return q2 == 1 ? q1 : 4;
    }

    /**
     * The occurrence indicator of a quantifier: '?', '+', '*', and a space for exactly one.
     */
    public static char quantifierToChar(int quantifier) {
        return " ?+*".charAt(quantifier - 1);
    }

    /** The item type of this type, with quantifier 1. */
    public XQueryType primeType() {
        return m_prime;
    }

    /** 1 exactly one, 2 zero or one, 3 one or more, 4 any number. */
    public int quantifier() {
        return m_quantifier;
    }

    /**
     * The QName of a named type (for example xs:integer), or null for a type without a name
     * (item(), node kinds, choices, quantified types).
     */
    public QNameToken name() {
        if (m_local == null || m_quantifier != 1)
            return null;
        QNameToken name = m_name;
        if (name == null)
            m_name = name = BasicTokenFactory.INSTANCE.createQName(m_uri, m_local, "xs");
        return name;
    }

    /** What tokens of this type carry: its type name is name(). */
    public XQueryTypeProfile profile() {
        return m_profile;
    }

    /** True for one atomic type, exactly once. */
    public boolean isAtomicSimple() {
        return m_kind == K_ATOMIC && m_quantifier == 1;
    }

    /**
     * True if every value of this type is a value of other: the quantifiers are included and the
     * prime types derive, as schema types by their bases, node kinds under node() and every item
     * type under item(). NONE is a subtype of every type; empty-sequence() of every type that
     * allows no items.
     */
    public boolean isSubtypeOf(XQueryType other) {
        if (m_kind == K_NONE)
            return m_quantifier == 1 || allowsEmpty(other.m_quantifier);
        if (other.m_kind == K_NONE)
            return false;
        return quantifierIncluded(m_quantifier, other.m_quantifier) &&
            primeSubtype(m_prime, other.m_prime);
    }

    private static boolean allowsEmpty(int quantifier) {
        return quantifier == 2 || quantifier == 4;
    }

    private static boolean quantifierIncluded(int q1, int q2) {
        return q1 == q2 || q1 == 1 || q2 == 4;
    }

    private static boolean primeSubtype(XQueryType a, XQueryType b) {
        if (a.m_kind == K_CHOICE) {
            for (XQueryType m : a.m_members)
                if (!primeSubtype(m, b))
                    return false;
            return true;
        }
        if (a.m_kind == K_NONE)
            return true;
        if (b.m_kind == K_CHOICE) {
            for (XQueryType m : b.m_members)
                if (primeSubtype(a, m))
                    return true;
            return false;
        }
        switch (b.m_kind) {
        case K_ITEM:
            return a.m_kind != K_COMPLEX;
        case K_NODE:
            return a.m_kind >= K_NODE && a.m_kind <= K_NAMESPACE;
        case K_ATOMIC:
        case K_SIMPLE:
        case K_COMPLEX:
            for (XQueryType t = a; t != null; t = t.m_base)
                if (t.equals(b))
                    return true;
            return false;
        case K_DOCUMENT:
            return a.m_kind == K_DOCUMENT &&
                (b.m_content == null || (a.m_content != null && a.m_content.isSubtypeOf(b.m_content)));
        case K_ELEMENT:
        case K_ATTRIBUTE:
            return a.m_kind == b.m_kind && a.m_content.isSubtypeOf(b.m_content);
        default:
            return a.m_kind == b.m_kind;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof XQueryType))
            return false;
        XQueryType t = (XQueryType) o;
        return m_kind == t.m_kind && m_quantifier == t.m_quantifier &&
            Objects.equals(m_uri, t.m_uri) && Objects.equals(m_local, t.m_local) &&
            Objects.equals(m_content, t.m_content) && Arrays.equals(m_members, t.m_members);
    }

    @Override
    public int hashCode() {
        return (31 * m_kind + Objects.hashCode(m_local)) * 5 + m_quantifier;
    }

    /**
     * The type in XQuery syntax, with schema type names in Clark notation; for example
     * "{http://www.w3.org/2001/XMLSchema}integer*" or "element()?".
     */
    @Override
    public String toString() {
        if (m_kind == K_NONE && m_quantifier != 1)
            return "empty-sequence()";
        String s;
        switch (m_kind) {
        case K_NONE:
            s = "none";
            break;
        case K_ITEM:
            s = "item()";
            break;
        case K_NODE:
            s = "node()";
            break;
        case K_DOCUMENT:
            s = m_content == null ? "document-node()" : "document-node(" + m_content + ")";
            break;
        case K_ELEMENT:
            s = m_content.equals(ANYTYPE) ? "element()" : "element(*, " + m_content + ")";
            break;
        case K_ATTRIBUTE:
            s = m_content.equals(ANYSIMPLETYPE) ? "attribute()" : "attribute(*, " + m_content + ")";
            break;
        case K_TEXT:
            s = "text()";
            break;
        case K_COMMENT:
            s = "comment()";
            break;
        case K_PI:
            s = "processing-instruction()";
            break;
        case K_NAMESPACE:
            s = "namespace-node()";
            break;
        case K_TUPLE:
            s = "tuple()";
            break;
        case K_CHOICE:
            StringBuilder sb = new StringBuilder("(");
            for (int i = 0; i < m_members.length; i++)
                sb.append(i == 0 ? "" : " | ").append(m_members[i]);
            s = sb.append(')').toString();
            break;
        default:
            s = m_local != null ? "{" + m_uri + "}" + m_local : "typed-atomic()";
            break;
        }
        return m_quantifier == 1 ? s : s + quantifierToChar(m_quantifier);
    }
}
