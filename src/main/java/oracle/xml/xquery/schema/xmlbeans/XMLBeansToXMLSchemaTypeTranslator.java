package oracle.xml.xquery.schema.xmlbeans;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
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
 * Turns the global declarations of a compiled schema into an XMLSchema. The XQuery types know
 * the built-in schema types only, so a declaration's type is given as the nearest built-in type
 * it derives from: an atomic type for atomic simple content, xs:anySimpleType for lists and
 * unions, and xs:anyType for complex content.
 */
public final class XMLBeansToXMLSchemaTypeTranslator
{
    private static final XQueryTypeManager BUILT_INS = new XQueryTypeManager();

    private final SchemaTypeSystem m_typeSystem;

    /** @param typeSystem a compiled schema universe */
    public XMLBeansToXMLSchemaTypeTranslator(SchemaTypeSystem typeSystem)
    {
        m_typeSystem = typeSystem;
    }

    /** Makes the XMLSchema of the type system's global elements and attributes. */
    public XMLSchema translate()
    {
        XMLSchema schema = new XMLSchema();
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
        Set<QName> names = new LinkedHashSet<QName>();
        Deque<SchemaGlobalElement> work = new ArrayDeque<SchemaGlobalElement>();
        work.add(head);
        while (!work.isEmpty()) {
            for (QName m : work.poll().substitutionGroupMembers()) {
                SchemaGlobalElement member = m_typeSystem.findElement(m);
                if (names.add(m) && member != null)
                    work.add(member);
            }
        }
        List<QNameToken> group = new ArrayList<QNameToken>();
        for (QName n : names)
            group.add(name(n));
        return group;
    }

    private static XQueryType translate(SchemaType type)
    {
        if (!type.isSimpleType() && type.getContentType() != SchemaType.SIMPLE_CONTENT)
            return XQueryType.ANYTYPE;
        if (type.getSimpleVariety() != SchemaType.ATOMIC)
            return XQueryType.ANYSIMPLETYPE;
        for (SchemaType t = type; t != null; t = t.getBaseType()) {
            if (t.isBuiltinType()) {
                XQueryType x = BUILT_INS.findType(name(t.getName()));
                if (x != null)
                    return x;
            }
        }
        return XQueryType.ANYSIMPLETYPE;
    }

    private static QNameToken name(QName name)
    {
        return BasicTokenFactory.INSTANCE.createQName(name.getNamespaceURI(), name.getLocalPart());
    }
}
