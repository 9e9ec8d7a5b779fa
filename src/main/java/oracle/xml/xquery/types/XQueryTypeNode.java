package oracle.xml.xquery.types;

/**
 * A part of a type that a visitor can take apart: an XQueryType, or the description of a node
 * kind with a name or a content type (element, attribute, document and processing-instruction).
 * XQueryType.of(node, manager) turns a node into a type.
 */
public interface XQueryTypeNode
{
    /** Calls the visitor method for this part and returns its result. */
    <T> T accept(Visitor<T> visitor);

    /**
     * Visits the parts of a type. XQueryType.visit calls exactly one method: a quantified type
     * goes to visitQuantified, a choice of item types to visitChoice, and an item type to the
     * method of its kind.
     */
    public interface Visitor<T>
    {
        /** A type with the quantifier '?', '+' or '*', including empty-sequence(). */
        T visitQuantified(XQueryType type);

        /** A choice of item types; type.members() are the alternatives. */
        T visitChoice(XQueryType type);

        /** A schema type: atomic, simple or complex, for example xs:integer or xs:anyType. */
        T visitSchemaType(XQueryType type);

        /** element(name, type). */
        T visitElement(XQueryTypeElementNode element);

        /** attribute(name, type). */
        T visitAttribute(XQueryTypeAttributeNode attribute);

        /** document-node(element). */
        T visitDocument(XQueryTypeDocumentNode document);

        /** processing-instruction(target). */
        T visitPI(XQueryTypePINode pi);

        /**
         * The other item types, told apart by equality with the constants: NONE, ITEM, NODE,
         * TEXT, COMMENT, NAMESPACE and tuple types.
         */
        T visitKind(XQueryType type);
    }
}
