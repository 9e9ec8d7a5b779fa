package oracle.xml.xquery.schema.xmlbeans;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.schema.XMLSchema;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;

import org.apache.xmlbeans.SchemaGlobalAttribute;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;

/**
 * Turns the global named types and declarations of a compiled schema into an XMLSchema. A named
 * type becomes an XQuery type deriving from the translation of its base type (a union type, a
 * choice of its member types); an anonymous type stands for the nearest named type it derives
 * from, and a built-in type that XQuery lacks for the nearest one it has.
 */
public final class XMLBeansToXMLSchemaTypeTranslator
{
    private static final XQueryTypeManager BUILT_INS = new XQueryTypeManager();

    private final SchemaTypeSystem m_typeSystem;
    /** The named types translated so far, by name. */
    private final Map<QName, XQueryType> m_types = new HashMap<QName, XQueryType>();

    /** @param typeSystem a compiled schema universe */
    public XMLBeansToXMLSchemaTypeTranslator(SchemaTypeSystem typeSystem)
    {
        m_typeSystem = typeSystem;
    }

    /** Makes the XMLSchema of the type system's global types, elements and attributes. */
    public XMLSchema translate()
    {
        XMLSchema schema = new XMLSchema();
        for (SchemaType t : m_typeSystem.globalTypes())
            schema.addType(name(t.getName()), translate(t));
        for (SchemaGlobalElement e : m_typeSystem.globalElements())
            schema.addElement(name(e.getName()), translate(e.getType()), e.isNillable(),
                              substitutionGroup(e));
        for (SchemaGlobalAttribute a : m_typeSystem.globalAttributes())
            schema.addAttribute(name(a.getName()), translate(a.getType()));
        return schema;
    }

    /** The names of the elements that may stand for the given one, directly or not. */
    private List<QNameToken> substitutionGroup(SchemaGlobalElement head)
    {
        // Insertion order keeps the names in the order the walk finds them. The set also drops
        // duplicates.
        Set<QName> names = new LinkedHashSet<QName>();
        Deque<SchemaGlobalElement> work = new ArrayDeque<SchemaGlobalElement>();
        work.add(head);
        while (!work.isEmpty()) {
            for (QName m : work.poll().substitutionGroupMembers()) {
                SchemaGlobalElement member = m_typeSystem.findElement(m);
                // A name seen before is not walked again, which ends cycles. A member that
                // findElement does not return is listed but not walked.
                if (names.add(m) && member != null)
                    work.add(member);
            }
        }
        List<QNameToken> group = new ArrayList<QNameToken>();
        for (QName n : names)
            group.add(name(n));
        return group;
    }

    private XQueryType translate(SchemaType type)
    {
        // An anonymous type stands for the nearest named type it derives from. The walk relies on
        // every base chain reaching a named type.
        while (type.getName() == null)
            type = type.getBaseType();
        // Only non-built-in types are cached. A built-in type is looked up again on each call.
        XQueryType x = m_types.get(type.getName());
        if (x != null)
            return x;
        QNameToken name = name(type.getName());
        if (type.isBuiltinType()) {
            // A built-in type that XQuery lacks falls back to its base type, repeatedly, until one
            // is found.
            x = BUILT_INS.findType(name);
            return x != null ? x : translate(type.getBaseType());
        }
        if (type.getSimpleVariety() == SchemaType.UNION) {
            SchemaType[] members = type.getUnionMemberTypes();
            XQueryType[] memberTypes = new XQueryType[members.length];
            for (int i = 0; i < members.length; i++)
                memberTypes[i] = translate(members[i]);
            x = XQueryType.unionOf(name, memberTypes);
        } else {
            // The last argument is true for complex types.
            x = XQueryType.schemaType(name, translate(type.getBaseType()), !type.isSimpleType());
        }
        // A type is cached only after its base or member types have been translated.
        m_types.put(type.getName(), x);
        return x;
    }

    private static QNameToken name(QName name)
    {
        return BasicTokenFactory.INSTANCE.createQName(name.getNamespaceURI(), name.getLocalPart());
    }
}
