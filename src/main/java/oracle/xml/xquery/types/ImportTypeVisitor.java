package oracle.xml.xquery.types;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Rebuilds the visited type with the named schema types that a type manager knows under the same
 * names, for a type that another manager made. A name the manager does not know raises
 * InvalidTypeException.
 */
public class ImportTypeVisitor implements XQueryTypeNode.Visitor<XQueryTypeNode>
{
    /** Raised when the manager has no type of a name the visited type uses. */
    public static class InvalidTypeException extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        public InvalidTypeException(QNameToken typeName) {
            super(typeName.canonicalString());
        }
    }

    private final XQueryTypeManager m_manager;

    public ImportTypeVisitor(XQueryTypeManager manager) {
        m_manager = manager;
    }

    private XQueryType imported(XQueryType type) {
        // Ties each rebuilt part to m_manager, not to the manager that made the type.
        return XQueryType.of(type.visit(this), m_manager);
    }

    public XQueryTypeNode visitQuantified(XQueryType type) {
        // Imports the prime type and keeps the quantifier.
        return XQueryType.of(imported(type.primeType()), type.quantifier());
    }

    public XQueryTypeNode visitChoice(XQueryType type) {
        // A union type of a schema is found by its name.
        if (type.name() != null)
            return visitSchemaType(type);
        // An anonymous choice is rebuilt from its imported members.
        XQueryType result = XQueryType.NONE;
        for (XQueryType member : type.members())
            result = XQueryType.alternateOf(result, imported(member));
        return result;
    }

    public XQueryTypeNode visitSchemaType(XQueryType type) {
        QNameToken name = type.name();
        // An anonymous type has no name to look up, so it is kept as it is.
        if (name == null)
            return type;
        XQueryType found = m_manager.findType(name);
        // An unknown name fails rather than keeping the other manager's type.
        if (found == null)
            throw new InvalidTypeException(name);
        return found;
    }

    public XQueryTypeNode visitElement(XQueryTypeElementNode element) {
        return element.withContentType(imported(element.getContentType()));
    }

    public XQueryTypeNode visitAttribute(XQueryTypeAttributeNode attribute) {
        return attribute.withContentType(imported(attribute.getContentType()));
    }

    public XQueryTypeNode visitDocument(XQueryTypeDocumentNode document) {
        XQueryType content = document.getContentType();
        // With no content type there is nothing to import, so the same document type is returned.
        return content == null ? document : new XQueryTypeDocumentNode(imported(content));
    }

    public XQueryTypeNode visitPI(XQueryTypePINode pi) {
        // PI types are returned unchanged.
        return pi;
    }

    public XQueryTypeNode visitKind(XQueryType type) {
        return type;
    }
}
