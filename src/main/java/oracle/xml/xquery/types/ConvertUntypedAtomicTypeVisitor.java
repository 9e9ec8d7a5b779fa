package oracle.xml.xquery.types;

/**
 * Gives the type of the visited atomic values after conversion to a target type, as for the
 * arguments of a function: xs:untypedAtomic becomes the target, and so do the types that are
 * promoted to it (xs:decimal and xs:float to xs:double, xs:decimal to xs:float, xs:anyURI to
 * xs:string). Other types stay as they are.
 */
public class ConvertUntypedAtomicTypeVisitor implements XQueryTypeNode.Visitor<XQueryType>
{
    private final XQueryType m_target;

    public ConvertUntypedAtomicTypeVisitor(XQueryType target) {
        m_target = target;
    }

    public XQueryType visitQuantified(XQueryType type) {
        // Only the prime type is converted; the quantifier is kept.
        return XQueryType.of(type.primeType().visit(this), type.quantifier());
    }

    public XQueryType visitChoice(XQueryType type) {
        XQueryType result = XQueryType.NONE;
        // Each member of the choice is converted on its own, and the results are joined as
        // alternatives.
        for (XQueryType member : type.members())
            result = XQueryType.alternateOf(result, member.visit(this));
        return result;
    }

    public XQueryType visitSchemaType(XQueryType type) {
        // A type that is already a subtype of the target needs no conversion.
        if (type.isSubtypeOf(m_target))
            return type;
        if (type.equals(XQueryType.UNTYPEDATOMIC))
            return m_target;
        // Promotion, for example xs:decimal to xs:double, also yields the target.
        PromoteTypeVisitor promotion = new PromoteTypeVisitor(m_target, false, false);
        type.visit(promotion);
        if (promotion.isPromotable())
            return m_target;
        // A value of a type above xs:untypedAtomic may be untyped and so become the target.
        return XQueryType.UNTYPEDATOMIC.isSubtypeOf(type) ? XQueryType.alternateOf(type, m_target) : type;
    }

    public XQueryType visitElement(XQueryTypeElementNode element) {
        // Nodes are not converted; they come back as types of their own.
        return XQueryType.of(element, null);
    }

    public XQueryType visitAttribute(XQueryTypeAttributeNode attribute) {
        return XQueryType.of(attribute, null);
    }

    public XQueryType visitDocument(XQueryTypeDocumentNode document) {
        return XQueryType.of(document, null);
    }

    public XQueryType visitPI(XQueryTypePINode pi) {
        return XQueryType.of(pi, null);
    }

    public XQueryType visitKind(XQueryType type) {
        // Kind types are kept as they are.
        return type;
    }
}
