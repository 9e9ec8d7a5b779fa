/*
 * Maps a type to the type of its attribute axis by double dispatch, with each kind of type node
 * calling one visit method. Quantified and choice types recurse into their parts and rebuild the
 * result. Attribute, document, processing-instruction and schema types give the empty sequence.
 */
package oracle.xml.xquery.types;

/**
 * Gives the type of the attributes of the nodes of the visited type (the attribute axis): only
 * elements that do not have a simple type have attributes.
 */
public class AttributeAxisTypeVisitor implements XQueryTypeNode.Visitor<XQueryTypeNode>
{
    public XQueryTypeNode visitQuantified(XQueryType type) {
        // The prime type is visited alone, and its result is tied to the same type cache before
        // the original quantifier is put back on it.
        return XQueryType.of(XQueryType.of(type.primeType().visit(this), type.cache()), type.quantifier());
    }

    public XQueryTypeNode visitChoice(XQueryType type) {
        XQueryType result = XQueryType.NONE;
        // Folding from NONE makes a choice with no members give NONE, and each member's result is
        // joined as an alternative.
        for (XQueryType member : type.members())
            result = XQueryType.alternateOf(result, XQueryType.of(member.visit(this), type.cache()));
        return result;
    }

    public XQueryTypeNode visitSchemaType(XQueryType type) {
        return XQueryType.EMPTY_SEQ;
    }

    public XQueryTypeNode visitElement(XQueryTypeElementNode element) {
        XQueryType content = element.getContentType();
        if (content.isSubtypeOf(XQueryType.ANYSIMPLETYPE))
            return XQueryType.EMPTY_SEQ;
        // Untyped content gives untyped attributes, and any other non-simple content gives
        // attributes of any type, any number of them.
        return XQueryType.starOf(content.equals(XQueryType.UNTYPED)
                                 ? XQueryType.UNTYPEDATTRIBUTE : XQueryType.ANYATTRIBUTE);
    }

    public XQueryTypeNode visitAttribute(XQueryTypeAttributeNode attribute) {
        return XQueryType.EMPTY_SEQ;
    }

    public XQueryTypeNode visitDocument(XQueryTypeDocumentNode document) {
        return XQueryType.EMPTY_SEQ;
    }

    public XQueryTypeNode visitPI(XQueryTypePINode pi) {
        return XQueryType.EMPTY_SEQ;
    }

    public XQueryTypeNode visitKind(XQueryType type) {
        if (type.equals(XQueryType.NONE))
            return XQueryType.NONE;
        if (type.equals(XQueryType.ITEM) || type.equals(XQueryType.NODE))
            return XQueryType.starOf(XQueryType.ANYATTRIBUTE);
        return XQueryType.EMPTY_SEQ;
    }
}
