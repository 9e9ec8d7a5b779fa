package oracle.xml.xquery.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
 * keeps its member prime types, and a union type of a schema is a choice with a name. NONE is the
 * type with no values; empty-sequence() is NONE with quantifier '?'.
 */
public final class XQueryType implements XQueryTypeNode
{
    private static final String XS_NS = "http://www.w3.org/2001/XMLSchema";

    // Kinds of prime types.
    private static final int K_NONE      = 0;
    private static final int K_ITEM      = 1;
    /**
     * K_ATOMIC through K_COMPLEX must stay consecutive: schemaName tests schema types by that
     * range.
     */
    private static final int K_ATOMIC    = 2;
    private static final int K_SIMPLE    = 3;
    private static final int K_COMPLEX   = 4;
    /**
     * K_NODE through K_NAMESPACE must stay consecutive: primeSubtype counts a kind as a node kind
     * by that range, so only node kinds may be numbered inside it.
     */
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

    /**
     * s_builtIns is declared above these constants so that named() finds it initialized; declared
     * below them, named() would throw during class initialization.
     */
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

    // Built-in list types; the typed value is the list of the items, of type xs:IDREF, xs:NMTOKEN
    // or xs:ENTITY.
    private static final XQueryType IDREFS       = named(K_SIMPLE, "IDREFS", ANYSIMPLETYPE);
    private static final XQueryType NMTOKENS     = named(K_SIMPLE, "NMTOKENS", ANYSIMPLETYPE);
    private static final XQueryType ENTITIES     = named(K_SIMPLE, "ENTITIES", ANYSIMPLETYPE);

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
    /**
     * This for a prime type; quantified forms read the node, manager and changed flag through it.
     */
    private final XQueryType m_prime;
    private final int m_quantifier;
    /** Quantified forms of a prime type, made on demand; index is the quantifier. */
    private final XQueryType[] m_quantified;
    /**
     * Reads name() on each call, so a quantified type's profile has no type name.
     */
    private final XQueryTypeProfile m_profile = this::name;
    /**
     * Made on the first call to name(); volatile so other threads see the token once written,
     * though two threads may each make one.
     */
    private volatile QNameToken m_name;
    /**
     * Of a prime node type: the element, attribute, document or processing-instruction node it
     * describes; made on first use for the constants.
     */
    private volatile XQueryTypeNode m_node;
    /** Of a prime type made by of(XQueryTypeNode, XQueryTypeManager): that manager. */
    private XQueryTypeManager m_manager;
    /** Of a prime type made by changedItemOf. */
    private boolean m_changed;

    /** The manager of the types that no manager made. */
    private static final XQueryTypeManager s_builtInManager = new XQueryTypeManager();

    /** Makes a prime type; a name is in the XML Schema namespace. */
    private XQueryType(int kind, String local, XQueryType base, XQueryType content, XQueryType[] members) {
        // An unnamed type gets no namespace either.
        this(kind, local != null ? XS_NS : null, local, base, content, members);
    }

    /** Makes a prime type with a name in any namespace. */
    private XQueryType(int kind, String uri, String local, XQueryType base, XQueryType content,
                       XQueryType[] members) {
        m_kind = kind;
        m_uri = uri;
        m_local = local;
        m_base = base;
        m_content = content;
        m_members = members;
        m_prime = this;
        m_quantifier = 1;
        // Indexed by quantifier code; slot 0 stays unused, and slot 1 too, since of() returns the
        // prime itself for quantifier 1.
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
        // Only prime types hold quantified forms; of() always goes through the prime.
        m_quantified = null;
    }

    private static XQueryType named(int kind, String local, XQueryType base) {
        XQueryType t = new XQueryType(kind, local, base, null, null);
        // Every type made here is found by findBuiltIn; a repeated local name would replace the
        // earlier entry.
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
        // A null or other namespace gives null.
        return XS_NS.equals(uri) ? s_builtIns.get(local) : null;
    }

    /**
     * The named type of a schema that derives from base: a complex type if complex is true, else
     * an atomic type if base is atomic and a simple (list) type if not.
     */
    public static XQueryType schemaType(QNameToken name, XQueryType base, boolean complex) {
        // base is read only when complex is false, so it may be null just for a complex type.
        int kind = complex ? K_COMPLEX : base.m_kind == K_ATOMIC ? K_ATOMIC : K_SIMPLE;
        return new XQueryType(kind, name.getURI(), name.getName(), base, null, null);
    }

    /** The named union type of a schema: a choice of the member types, in their order. */
    public static XQueryType unionOf(QNameToken name, XQueryType... members) {
        // Though named, the kind is K_CHOICE, so accept sends a union to visitChoice and subtype
        // checks test it member by member.
        return new XQueryType(K_CHOICE, name.getURI(), name.getName(), null, null, members);
    }

    /**
     * The type "type occurring quantifier times": the prime type of type with the product of both
     * quantifiers. Quantifier 1 keeps the type as it is.
     */
    public static XQueryType of(XQueryType type, int quantifier) {
        // A quantified argument gives both its prime and its quantifier, so quantifiers never
        // nest.
        XQueryType prime = type.m_prime;
        int q = quantifierProduct(type.m_quantifier, quantifier);
        if (prime.m_kind == K_NONE) {
            // none?, none* are empty-sequence(); none, none+ have no values at all.
            if (q == 1 || q == 3)
                return NONE;
            // Both '?' and '*' collapse to '?', so empty-sequence() has a single form, EMPTY_SEQ.
            q = 2;
        }
        if (q == 1)
            return prime;
        // Locking the prime's array makes concurrent callers share one instance per quantifier.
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
        // Examples: ('+', '+') gives '+', ('?', '?') gives '?', (1, '*') gives '*', ('+', '?')
        // gives '*'; every other pair of two different codes other than 1 also gives '*'.
        if (q1 == 1 || q1 == q2)
            return q2;
        return q2 == 1 ? q1 : 4;
    }

    /**
     * The occurrence indicator of a quantifier: '?', '+', '*', and a space for exactly one.
     */
    public static char quantifierToChar(int quantifier) {
        // Codes outside 1 to 4 throw StringIndexOutOfBoundsException.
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
        // Quantified forms share m_local but report no name.
        if (m_local == null || m_quantifier != 1)
            return null;
        QNameToken name = m_name;
        if (name == null)
            m_name = name = BasicTokenFactory.INSTANCE.createQName(m_uri, m_local,
                                                                   XS_NS.equals(m_uri) ? "xs" : null);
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
        // NONE with quantifier 1 has no values and fits every type; empty-sequence() fits only a
        // target whose quantifier is '?' or '*'.
        if (m_kind == K_NONE)
            return m_quantifier == 1 || allowsEmpty(other.m_quantifier);
        // Only NONE and empty-sequence() fit under these.
        if (other.m_kind == K_NONE)
            return false;
        return quantifierIncluded(m_quantifier, other.m_quantifier) &&
            primeSubtype(m_prime, other.m_prime);
    }

    private static boolean allowsEmpty(int quantifier) {
        return quantifier == 2 || quantifier == 4;
    }

    private static boolean quantifierIncluded(int q1, int q2) {
        // Example: '?' is included in '*', but '?' is not in '+', nor '+' in '?'.
        return q1 == q2 || q1 == 1 || q2 == 4;
    }

    private static boolean primeSubtype(XQueryType a, XQueryType b) {
        // Each member of a left-hand choice must fit on its own.
        if (a.m_kind == K_CHOICE) {
            for (XQueryType m : a.m_members)
                if (!primeSubtype(m, b))
                    return false;
            return true;
        }
        if (a.m_kind == K_NONE)
            return true;
        // a must fit one member of a right-hand choice as a whole.
        if (b.m_kind == K_CHOICE) {
            for (XQueryType m : b.m_members)
                if (primeSubtype(a, m))
                    return true;
            return false;
        }
        switch (b.m_kind) {
        case K_ITEM:
            // Everything but a complex schema type counts as an item, tuples included.
            return a.m_kind != K_COMPLEX;
        case K_NODE:
            return a.m_kind >= K_NODE && a.m_kind <= K_NAMESPACE;
        case K_ATOMIC:
        case K_SIMPLE:
        case K_COMPLEX:
            // The chain starts at a itself, so a type is its own subtype; a type without a base
            // fails unless equal.
            for (XQueryType t = a; t != null; t = t.m_base)
                if (t.equals(b))
                    return true;
            return false;
        case K_DOCUMENT:
            return a.m_kind == K_DOCUMENT &&
                (b.m_content == null || (a.m_content != null && a.m_content.isSubtypeOf(b.m_content)));
        case K_ELEMENT:
            return a.m_kind == K_ELEMENT &&
                ((XQueryTypeElementNode) b.node()).includes((XQueryTypeElementNode) a.node());
        case K_ATTRIBUTE:
            return a.m_kind == K_ATTRIBUTE &&
                ((XQueryTypeAttributeNode) b.node()).includes((XQueryTypeAttributeNode) a.node());
        case K_PI:
            return a.m_kind == K_PI && ((XQueryTypePINode) b.node()).includes((XQueryTypePINode) a.node());
        case K_TUPLE:
            if (a.m_kind != K_TUPLE)
                return false;
            // A tuple type without fields (ANYTUPLE) admits every tuple; otherwise fields must
            // match in number and fit pairwise.
            if (b.m_members == null)
                return true;
            if (a.m_members == null || a.m_members.length != b.m_members.length)
                return false;
            for (int i = 0; i < a.m_members.length; i++)
                if (!a.m_members[i].isSubtypeOf(b.m_members[i]))
                    return false;
            return true;
        default:
            // text, comment and namespace types match by kind alone.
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
        // m_base is not compared, so schema types with one name and kind are equal whatever they
        // derive from. node() builds and caches the node of a constant on the first comparison.
        return m_kind == t.m_kind && m_quantifier == t.m_quantifier &&
            Objects.equals(m_uri, t.m_uri) && Objects.equals(m_local, t.m_local) &&
            Objects.equals(m_content, t.m_content) && Arrays.equals(m_members, t.m_members) &&
            Objects.equals(m_prime.node(), t.m_prime.node()) && m_prime.m_changed == t.m_prime.m_changed;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal types hash alike; node types of one
        // kind all collide.
        return (31 * m_kind + Objects.hashCode(m_local)) * 5 + m_quantifier;
    }

    /**
     * The type in XQuery syntax, with schema type names in Clark notation; for example
     * "{http://www.w3.org/2001/XMLSchema}integer*" or "element()?".
     */
    @Override
    public String toString() {
        // of() gives NONE no quantifier but '?', so this is empty-sequence().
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
        case K_ATTRIBUTE:
        case K_PI:
            s = m_prime.node().toString();
            break;
        case K_TEXT:
            s = "text()";
            break;
        case K_COMMENT:
            s = "comment()";
            break;
        case K_NAMESPACE:
            s = "namespace-node()";
            break;
        case K_TUPLE:
            // ANYTUPLE prints as "tuple()".
            s = "tuple(" + (m_members == null ? "" : join(Arrays.asList(m_members), ", ")) + ")";
            break;
        case K_CHOICE:
            // A named union prints as its name, not its members.
            if (m_local != null) {
                s = "{" + m_uri + "}" + m_local;
                break;
            }
            StringBuilder sb = new StringBuilder("(");
            for (int i = 0; i < m_members.length; i++)
                sb.append(i == 0 ? "" : " | ").append(m_members[i]);
            s = sb.append(')').toString();
            break;
        default:
            // TYPEDATOMIC is the only unnamed schema type.
            s = m_local != null ? "{" + m_uri + "}" + m_local : "typed-atomic()";
            break;
        }
        // The prefix goes before the occurrence indicator.
        if (m_prime.m_changed)
            s = "changed-" + s;
        return m_quantifier == 1 ? s : s + quantifierToChar(m_quantifier);
    }

    private static String join(List<XQueryType> types, String separator) {
        StringBuilder sb = new StringBuilder();
        for (XQueryType t : types)
            sb.append(sb.length() == 0 ? "" : separator).append(t);
        return sb.toString();
    }
    /**
     * The type made from a node: an XQueryType is returned as it is, an element, attribute,
     * document or processing-instruction node becomes the item type of that node, kept by the
     * given manager (see cache()).
     */
    public static XQueryType of(XQueryTypeNode node, XQueryTypeManager manager) {
        // An XQueryType passes through and the manager is ignored.
        if (node instanceof XQueryType)
            return (XQueryType) node;
        int kind;
        XQueryType content = null;
        if (node instanceof XQueryTypeElementNode) {
            kind = K_ELEMENT;
            content = ((XQueryTypeElementNode) node).getContentType();
        } else if (node instanceof XQueryTypeAttributeNode) {
            kind = K_ATTRIBUTE;
            content = ((XQueryTypeAttributeNode) node).getContentType();
        } else if (node instanceof XQueryTypeDocumentNode) {
            kind = K_DOCUMENT;
            content = ((XQueryTypeDocumentNode) node).getContentType();
        } else {
            // Any other node is taken as a processing-instruction node.
            kind = K_PI;
        }
        XQueryType t = new XQueryType(kind, null, null, content, null);
        // Set before the type is handed out, so node() returns this node instead of building one.
        t.m_node = node;
        t.m_manager = manager;
        return t;
    }

    /** The node a prime node type describes, or null for other types. */
    private XQueryTypeNode node() {
        XQueryTypeNode n = m_prime.m_node;
        // Nodes of the constants are built on first use and stored on the prime, so every
        // quantified form shares one node.
        if (n == null) {
            switch (m_kind) {
            case K_ELEMENT:
                n = new XQueryTypeElementNode(null, false, m_content.equals(ANYTYPE), m_content, null);
                break;
            case K_ATTRIBUTE:
                n = new XQueryTypeAttributeNode(null, false, m_content);
                break;
            case K_DOCUMENT:
                n = new XQueryTypeDocumentNode(m_content);
                break;
            case K_PI:
                n = new XQueryTypePINode(null);
                break;
            default:
                return null;
            }
            m_prime.m_node = n;
        }
        return n;
    }

    /** Calls the visitor method for this type, see XQueryTypeNode.Visitor. */
    public <T> T visit(XQueryTypeNode.Visitor<T> visitor) {
        return accept(visitor);
    }

    public <T> T accept(XQueryTypeNode.Visitor<T> visitor) {
        // A quantified form goes to visitQuantified before its kind is looked at; visitors reach
        // the item type through primeType().
        if (m_quantifier != 1)
            return visitor.visitQuantified(this);
        switch (m_kind) {
        case K_CHOICE:
            return visitor.visitChoice(this);
        case K_ATOMIC:
        case K_SIMPLE:
        case K_COMPLEX:
            return visitor.visitSchemaType(this);
        case K_ELEMENT:
        case K_ATTRIBUTE:
        case K_DOCUMENT:
        case K_PI:
            // Node kinds are dispatched by their node object rather than by this type.
            return node().accept(visitor);
        default:
            return visitor.visitKind(this);
        }
    }

    /** The alternatives of a choice or the fields of a tuple type; empty for other types. */
    public List<XQueryType> members() {
        return m_members == null ? Collections.<XQueryType>emptyList() : Arrays.asList(m_members);
    }

    /** The type of tuples with the given field types. */
    public static XQueryType tupleOf(List<XQueryType> fields) {
        // toArray copies the fields, so later changes to the list do not change the type.
        return new XQueryType(K_TUPLE, null, null, null, fields.toArray(new XQueryType[fields.size()]));
    }

    /** The manager that made this type, or the one of the built-in types. */
    public XQueryTypeManager cache() {
        XQueryTypeManager m = m_prime.m_manager;
        // s_builtInManager is set only after every constant, so a static initializer above it that
        // called cache() would get null.
        return m != null ? m : s_builtInManager;
    }

    /** The type of "a or b", as of the two branches of a conditional. */
    public static XQueryType alternateOf(XQueryType a, XQueryType b) {
        // NONE, the type without values, is a subtype of both.
        if (a.isSubtypeOf(b))
            return b;
        if (b.isSubtypeOf(a))
            return a;
        // An empty-sequence() side adds no item type; only its quantifier counts below. Example:
        // xs:integer or empty-sequence() gives xs:integer?.
        XQueryType prime = a.m_prime.m_kind == K_NONE ? b.m_prime
            : b.m_prime.m_kind == K_NONE ? a.m_prime : alternatePrime(a.m_prime, b.m_prime);
        boolean atLeastOne = minOne(a) && minOne(b);
        // '+' or '*' on either side allows many.
        boolean many = a.m_quantifier > 2 || b.m_quantifier > 2;
        return of(prime, quantifier(atLeastOne, many));
    }

    /** The type of the sequence (a, b). */
    public static XQueryType sequenceOf(XQueryType a, XQueryType b) {
        // NONE has no values, so neither has a sequence containing it; checked before the
        // empty-sequence() cases, which share its kind.
        if (a.equals(NONE) || b.equals(NONE))
            return NONE;
        if (a.m_prime.m_kind == K_NONE)
            return b;
        if (b.m_prime.m_kind == K_NONE)
            return a;
        // Many items are always possible, and at least one if either side has one. Example:
        // (xs:integer, xs:string?) gives (xs:integer | xs:string)+.
        return of(alternatePrime(a.m_prime, b.m_prime), quantifier(minOne(a) || minOne(b), true));
    }

    /** The type "t*". */
    public static XQueryType starOf(XQueryType type) {
        return of(type, 4);
    }

    /**
     * The type of the changed items of the given type (changed-element). It has the values of the
     * given type and prints with the prefix "changed-".
     */
    public static XQueryType changedItemOf(XQueryType type) {
        XQueryType p = type.m_prime;
        // A fresh prime with m_changed set, so it is not equal to the original and has its own
        // quantified forms.
        XQueryType c = new XQueryType(p.m_kind, p.m_uri, p.m_local, p.m_base, p.m_content, p.m_members);
        // p.node() builds the node of a constant first, so both types share one node.
        c.m_node = p.node();
        c.m_manager = p.m_manager;
        c.m_changed = true;
        return of(c, type.m_quantifier);
    }

    private static boolean minOne(XQueryType t) {
        return t.m_quantifier == 1 || t.m_quantifier == 3;
    }

    private static int quantifier(boolean atLeastOne, boolean many) {
        return many ? (atLeastOne ? 3 : 4) : (atLeastOne ? 1 : 2);
    }

    /** The smallest choice of the members of both prime types that includes both. */
    private static XQueryType alternatePrime(XQueryType a, XQueryType b) {
        if (primeSubtype(a, b))
            return b;
        if (primeSubtype(b, a))
            return a;
        // Example: (xs:integer | xs:string) with xs:decimal gives (xs:string | xs:decimal), since
        // xs:integer is covered by xs:decimal.
        List<XQueryType> all = new ArrayList<XQueryType>();
        all.addAll(a.m_kind == K_CHOICE ? Arrays.asList(a.m_members) : Collections.singletonList(a));
        all.addAll(b.m_kind == K_CHOICE ? Arrays.asList(b.m_members) : Collections.singletonList(b));
        List<XQueryType> kept = new ArrayList<XQueryType>();
        for (int i = 0; i < all.size(); i++) {
            boolean covered = false;
            for (int j = 0; j < all.size() && !covered; j++)
                covered = j != i && primeSubtype(all.get(i), all.get(j)) &&
                    (j < i || !primeSubtype(all.get(j), all.get(i)));
            if (!covered)
                kept.add(all.get(i));
        }
        // A single survivor is returned bare, not as a one-member choice.
        return kept.size() == 1 ? kept.get(0) : choice(kept.toArray(new XQueryType[kept.size()]));
    }

    /** True if this type is a choice of item types, as a union type is. */
    public boolean isAlternate() {
        return m_prime.m_kind == K_CHOICE;
    }

    /** The name of the schema type of the items, for example xs:integer, or null. */
    public QNameToken schemaName() {
        // m_prime.name() gives the name for quantified forms too; a named union, of kind K_CHOICE,
        // gives null.
        return m_kind >= K_ATOMIC && m_kind <= K_COMPLEX ? m_prime.name() : null;
    }

    /**
     * The simple type of the content: this type for a simple type or a choice of simple types, and
     * null for a complex type (xs:anyType and xs:untyped have mixed content) and other types.
     */
    public XQueryType simpleType() {
        if (m_kind == K_ATOMIC || m_kind == K_SIMPLE)
            return this;
        if (m_kind == K_CHOICE) {
            // A choice is simple only if all its members are.
            for (XQueryType m : m_members)
                if (m.simpleType() == null)
                    return null;
            return this;
        }
        return null;
    }

    /** True for one item of a simple schema type (a union too), as the target of a cast must be. */
    public boolean isSimple() {
        // && binds first, so a choice counts only with a name, that is as a union type.
        return (m_kind == K_ATOMIC || m_kind == K_SIMPLE || m_kind == K_CHOICE && m_local != null) &&
            m_quantifier == 1;
    }

    /** True if the items are documents. */
    public boolean isDocument() {
        return m_kind == K_DOCUMENT;
    }

    /**
     * The type that stands for this one when it is taken apart: the element content of a document
     * type (element() for document-node()), else the type itself.
     */
    public XQueryType effectiveType() {
        if (m_kind != K_DOCUMENT)
            return this;
        // The document's quantifier is kept on the content: document-node(E)* gives E*.
        return of(m_content == null ? ANYELEMENT : m_content, m_quantifier);
    }

    /** True if some value is of both types; the empty sequence counts when both allow it. */
    public boolean intersects(XQueryType other) {
        // The empty sequence is shared only if both allow it; otherwise some item must be.
        if (allowsEmpty(m_quantifier) && allowsEmpty(other.m_quantifier))
            return true;
        return primeIntersects(m_prime, other.m_prime);
    }

    private static boolean primeIntersects(XQueryType a, XQueryType b) {
        if (a.m_kind == K_CHOICE || b.m_kind == K_CHOICE) {
            // Expands whichever side is a choice; when both are, b is expanded in the recursive
            // calls.
            for (XQueryType m : (a.m_kind == K_CHOICE ? a : b).m_members)
                if (primeIntersects(m, a.m_kind == K_CHOICE ? b : a))
                    return true;
            return false;
        }
        // NONE has no items to share.
        if (a.m_kind == K_NONE || b.m_kind == K_NONE)
            return false;
        if (primeSubtype(a, b) || primeSubtype(b, a))
            return true;
        // Kinds that differ meet only through a subtype relation, as under item() or node(),
        // checked above.
        if (a.m_kind != b.m_kind)
            return false;
        switch (a.m_kind) {
        case K_ELEMENT:
            return ((XQueryTypeElementNode) a.node()).intersects((XQueryTypeElementNode) b.node());
        case K_ATTRIBUTE:
            return ((XQueryTypeAttributeNode) a.node()).intersects((XQueryTypeAttributeNode) b.node());
        case K_DOCUMENT:
            return ((XQueryTypeDocumentNode) a.node()).intersects((XQueryTypeDocumentNode) b.node());
        case K_PI:
            return ((XQueryTypePINode) a.node()).intersects((XQueryTypePINode) b.node());
        default:
            // Schema types of one derivation tree meet only along it; tuples of any shape meet.
            return a.m_kind == K_TUPLE;
        }
    }

    /**
     * False if no value of this type can be cast to the target: the value is certainly the empty
     * sequence and allowsEmpty is false, or no atomic type of the atomized items may be cast to the
     * target by the casting rules of the primitive types. Untyped values may be cast to every
     * target whatever allowUntyped says.
     */
    public boolean isCastableTo(XQueryType target, boolean allowsEmpty, boolean allowUntyped) {
        // NONE with quantifier 1 yields no value at all and is reported castable; empty-sequence()
        // only when the empty sequence is allowed.
        if (m_prime.m_kind == K_NONE)
            return m_quantifier == 1 || allowsEmpty;
        List<XQueryType> sources = new ArrayList<XQueryType>();
        atomized(m_prime, sources);
        // One possible source type is enough; false means no value can succeed.
        for (XQueryType s : sources)
            if (castable(s, target.m_prime))
                return true;
        return false;
    }

    /** Adds the atomic types that the items of the prime type atomize to. */
    private static void atomized(XQueryType t, List<XQueryType> out) {
        switch (t.m_kind) {
        case K_CHOICE:
            for (XQueryType m : t.m_members)
                atomized(m, out);
            break;
        case K_ATOMIC:
            out.add(t);
            break;
        case K_SIMPLE:
        case K_ITEM:
        case K_NODE:
            // The atomized type is unknown here; xs:anyAtomicType has no primitive, which castable
            // accepts.
            out.add(ANYATOMICTYPE);
            break;
        case K_COMPLEX:
            // Only xs:untyped content atomizes to xs:untypedAtomic.
            out.add(t.equals(UNTYPED) ? UNTYPEDATOMIC : ANYATOMICTYPE);
            break;
        case K_ELEMENT:
        case K_ATTRIBUTE:
            atomized(t.m_content, out);
            break;
        case K_DOCUMENT:
        case K_TEXT:
            // Documents and text nodes are untyped.
            out.add(UNTYPEDATOMIC);
            break;
        case K_COMMENT:
        case K_PI:
        case K_NAMESPACE:
            out.add(STRING);
            break;
        // Tuples and NONE atomize to nothing, so alone they are never castable.
        default:
            break;
        }
    }

    /** True if a value of atomic type s may be cast to the prime type t. */
    private static boolean castable(XQueryType s, XQueryType t) {
        if (t.m_kind == K_CHOICE) {
            for (XQueryType m : t.m_members)
                if (castable(s, m))
                    return true;
            return false;
        }
        XQueryType sp = primitive(s), tp = primitive(t);
        // An unknown primitive is assumed castable; xs:string and xs:untypedAtomic cast to and
        // from every primitive.
        if (sp == null || tp == null || sp.equals(tp) || sp.equals(STRING) || sp.equals(UNTYPEDATOMIC) ||
            tp.equals(STRING) || tp.equals(UNTYPEDATOMIC))
            return true;
        // Numeric types and xs:boolean cast among each other.
        List<XQueryType> numeric = Arrays.asList(DECIMAL, FLOAT, DOUBLE, BOOLEAN);
        if (numeric.contains(sp) && numeric.contains(tp))
            return true;
        List<XQueryType> dates = Arrays.asList(DATETIME, DATE, GYEARMONTH, GYEAR, GMONTHDAY, GDAY, GMONTH);
        // xs:dateTime casts to every date type and xs:time; xs:date to the date types, xs:dateTime
        // included, but not to xs:time.
        if (sp.equals(DATETIME))
            return dates.contains(tp) || tp.equals(TIME);
        if (sp.equals(DATE))
            return dates.contains(tp);
        List<XQueryType> binary = Arrays.asList(HEXBINARY, BASE64BINARY);
        if (binary.contains(sp) && binary.contains(tp))
            return true;
        return sp.equals(QNAME) && tp.equals(NOTATION) || sp.equals(NOTATION) && tp.equals(QNAME);
    }

    /**
     * The primitive type an atomic type derives from (xs:untypedAtomic counts as one), or null when
     * it is not known, as for xs:anyAtomicType.
     */
    private static XQueryType primitive(XQueryType t) {
        for (; t != null; t = t.m_base) {
            // The primitive is the first type on the chain whose base is TYPEDATOMIC or
            // xs:anyAtomicType, TYPEDATOMIC itself excluded. Example: xs:short, xs:int, xs:long,
            // xs:integer, xs:decimal gives xs:decimal. xs:anyAtomicType and list types run up to
            // xs:anyType and give null.
            if (t.m_base != null && (t.m_base.equals(TYPEDATOMIC) || t.m_base.equals(ANYATOMICTYPE)) &&
                !t.equals(TYPEDATOMIC))
                return t;
        }
        return null;
    }
}
