package oracle.xml.xquery.types;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;

/**
 * Finds the types known to a context by name.
 */
public class XQueryTypeManager
{
    /** The global element and attribute declarations of the imported schemas, by name. */
    private final Map<String, XQueryType> m_elements = new HashMap<String, XQueryType>();
    private final Map<String, XQueryType> m_attributes = new HashMap<String, XQueryType>();
    /** The global named types of the imported schemas, by name. */
    private final Map<String, XQueryType> m_types = new HashMap<String, XQueryType>();

    /**
     * The type with the given name (a built-in type, such as xs:integer or xs:untyped, or a
     * global type of an imported schema), or null when no type has that name or the name is null.
     */
    public XQueryType findType(QualifiedName name) {
        if (name == null)
            return null;
        // Built-ins are looked up first and outside the lock, so a schema type declared under a
        // built-in's name is never returned here.
        XQueryType t = XQueryType.findBuiltIn(name.getURI(), name.getName());
        if (t != null)
            return t;
        // The maps are plain HashMaps, so every read and write holds the manager's lock.
        synchronized (this) {
            return m_types.get(key(name));
        }
    }

    /** Declares a global named type of an imported schema. */
    public synchronized void declareType(QNameToken name, XQueryType type) {
        m_types.put(key(name), type);
    }

    private static String key(QualifiedName name) {
        String uri = name.getURI();
        // The key is namespace, '}', local name; a null namespace becomes "", so a name with a
        // null namespace and one with "" share the key "}a".
        return (uri == null ? "" : uri) + '}' + name.getName();
    }

    /**
     * Declares a global element of an imported schema: schema-element(name) has the content
     * type, may be nilled if nillable, and also matches the elements of the substitution group.
     */
    public synchronized void declareElement(QNameToken name, XQueryType content, boolean nillable,
                                            Collection<QNameToken> substitutionGroup) {
        // A second declaration of the same name replaces the first. The type is built with
        // declared true, so it prints as schema-element(name).
        m_elements.put(key(name), XQueryType.of(XQueryTypeElementNode.of(new NameTest(name), true,
            nillable, XQueryTypeReference.of(content), substitutionGroup), this));
    }

    /** Declares a global attribute of an imported schema with its simple content type. */
    public synchronized void declareAttribute(QNameToken name, XQueryType content) {
        // A second declaration of the same name replaces the first; declared true makes it print
        // as schema-attribute(name).
        m_attributes.put(key(name), XQueryType.of(XQueryTypeAttributeNode.of(new NameTest(name), true,
            XQueryTypeReference.of(content)), this));
    }

    /** The type schema-element(name) of a declared element, or null when none is declared. */
    public synchronized XQueryType findElement(QualifiedName name) {
        return name == null ? null : m_elements.get(key(name));
    }

    /** The type schema-attribute(name) of a declared attribute, or null when none is declared. */
    public synchronized XQueryType findAttribute(QualifiedName name) {
        return name == null ? null : m_attributes.get(key(name));
    }
}
