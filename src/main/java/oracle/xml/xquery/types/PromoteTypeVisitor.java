package oracle.xml.xquery.types;

/**
 * Gives the visited type with its atomic types promoted to a target (xs:decimal and xs:float to
 * xs:double, xs:decimal to xs:float, xs:string and xs:anyURI to each other) and tells whether
 * that promotion applies: some part needs it and every part either needs it or already has the
 * target type.
 */
public class PromoteTypeVisitor implements XQueryTypeNode.Visitor<XQueryTypeNode>
{
    private final XQueryType m_to;
    private final XQueryType m_source;
    /** Nodes pass unchanged when the target is a stream that nodes may stay in. */
    private final boolean m_toStream;
    /** xs:untypedAtomic counts as promotable. */
    private final boolean m_allowUntyped;
    private boolean m_promoted;
    private boolean m_blocked;

    public PromoteTypeVisitor(XQueryType to, boolean toStream, boolean allowUntyped) {
        m_to = to;
        // The type that promotes to m_to. For any other target it is NONE, which no visited type
        // is a subtype of, so only parts already of the target pass and every other part blocks.
        m_source = to.equals(XQueryType.DOUBLE) ? XQueryType.DECIMAL_OR_FLOAT
            : to.equals(XQueryType.FLOAT) ? XQueryType.DECIMAL
            : to.equals(XQueryType.ANYURI) ? XQueryType.STRING
            : to.equals(XQueryType.STRING) ? XQueryType.ANYURI : XQueryType.NONE;
        m_toStream = toStream;
        m_allowUntyped = allowUntyped;
    }

    /** True if the visited type needs the promotion and admits it. */
    public boolean isPromotable() {
        return m_promoted && !m_blocked;
    }

    public XQueryTypeNode visitQuantified(XQueryType type) {
        return XQueryType.of(XQueryType.of(type.primeType().visit(this), type.cache()), type.quantifier());
    }

    public XQueryTypeNode visitChoice(XQueryType type) {
        XQueryType result = XQueryType.NONE;
        for (XQueryType member : type.members())
            result = XQueryType.alternateOf(result, XQueryType.of(member.visit(this), type.cache()));
        return result;
    }

    public XQueryTypeNode visitSchemaType(XQueryType type) {
        // Already the target: neither flag is set, so a type made only of such parts is not
        // promotable.
        if (type.isSubtypeOf(m_to))
            return type;
        if (type.isSubtypeOf(m_source) || m_allowUntyped && type.equals(XQueryType.UNTYPEDATOMIC)) {
            m_promoted = true;
            return m_to;
        }
        m_blocked = true;
        return type;
    }

    private XQueryTypeNode node(XQueryTypeNode node) {
        // Unless the target is a stream, a node blocks the promotion.
        if (!m_toStream)
            m_blocked = true;
        return node;
    }

    public XQueryTypeNode visitElement(XQueryTypeElementNode element) {
        return node(element);
    }

    public XQueryTypeNode visitAttribute(XQueryTypeAttributeNode attribute) {
        return node(attribute);
    }

    public XQueryTypeNode visitDocument(XQueryTypeDocumentNode document) {
        return node(document);
    }

    public XQueryTypeNode visitPI(XQueryTypePINode pi) {
        return node(pi);
    }

    public XQueryTypeNode visitKind(XQueryType type) {
        // NONE has no items and blocks nothing; item(), node(), text(), comment(), namespace and
        // tuple types are handled like nodes.
        return type.equals(XQueryType.NONE) ? type : node(type);
    }
}
