/*
 * Maps a type to the type of its child axis by double dispatch, recursing through quantified and
 * choice types as the attribute-axis visitor does. For an element, the children depend on whether
 * the content type is simple, untyped or something else. For a document, they depend on whether a
 * content type is given and on its prime type.
 */
package oracle.xml.xquery.types;

/**
 * Gives the type of the children of the nodes of the visited type (the child axis): elements,
 * text, comments and processing instructions of elements and documents, nothing of other items.
 */
public class ChildAxisTypeVisitor implements XQueryTypeNode.Visitor<XQueryTypeNode>
{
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
        return XQueryType.EMPTY_SEQ;
    }

    public XQueryTypeNode visitElement(XQueryTypeElementNode element) {
        XQueryType content = element.getContentType();
        // Simple content yields only text, under the quantifier value 2.
        if (content.isSubtypeOf(XQueryType.ANYSIMPLETYPE))
            return XQueryType.of(XQueryType.TEXT, 2);
        // Untyped content gives any number of items, each either an untyped element or the
        // optional element, text, comment or PI alternative.
        if (content.equals(XQueryType.UNTYPED))
            return XQueryType.starOf(XQueryType.alternateOf(XQueryType.UNTYPEDELEMENT,
                                                            XQueryType.ANYELEMENT_TEXT_COMMENT_PI_QUES));
        return XQueryType.ANYELEMENT_TEXT_COMMENT_PI_STAR;
    }

    public XQueryTypeNode visitAttribute(XQueryTypeAttributeNode attribute) {
        return XQueryType.EMPTY_SEQ;
    }

    /** The element of a document comes with comments and processing instructions around it. */
    public XQueryTypeNode visitDocument(XQueryTypeDocumentNode document) {
        XQueryType content = document.getContentType();
        // With no content type known, any children are possible.
        if (content == null)
            return XQueryType.ANYELEMENT_TEXT_COMMENT_PI_STAR;
        XQueryType others = XQueryType.alternateOf(XQueryType.COMMENT, XQueryType.ANYPI);
        // When the prime type is NONE, no element is present, so the children are text, comments
        // and processing instructions, any number of them.
        if (content.primeType().equals(XQueryType.NONE))
            return XQueryType.starOf(XQueryType.alternateOf(XQueryType.TEXT, others));
        // Otherwise the content's prime type joins comments and processing instructions under the
        // quantifier value 3, and the content's own quantifier is dropped.
        return XQueryType.of(XQueryType.alternateOf(content.primeType(), others), 3);
    }

    public XQueryTypeNode visitPI(XQueryTypePINode pi) {
        return XQueryType.EMPTY_SEQ;
    }

    public XQueryTypeNode visitKind(XQueryType type) {
        if (type.equals(XQueryType.NONE))
            return XQueryType.NONE;
        if (type.equals(XQueryType.ITEM) || type.equals(XQueryType.NODE))
            return XQueryType.ANYELEMENT_TEXT_COMMENT_PI_STAR;
        return XQueryType.EMPTY_SEQ;
    }
}
