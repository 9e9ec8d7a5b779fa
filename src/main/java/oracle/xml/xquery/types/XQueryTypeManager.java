package oracle.xml.xquery.types;

import oracle.xml.xquery.tokens.QualifiedName;

/**
 * Finds the types known to a context by name.
 */
public class XQueryTypeManager
{
    /**
     * The type with the given name (a built-in type, such as xs:integer or xs:untyped), or null
     * when no type has that name or the name is null.
     */
    public XQueryType findType(QualifiedName name) {
        return name == null ? null : XQueryType.findBuiltIn(name.getURI(), name.getName());
    }
}
