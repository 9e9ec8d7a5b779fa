package oracle.xml.xquery.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeManager;

/**
 * What the XQuery types learn of a schema: its global named types and its global element and
 * attribute declarations.
 */
public final class XMLSchema
{
    /**
     * Element and attribute declarations are kept in lists. A name added twice is kept twice and
     * declared twice.
     */
    private final List<Element> m_elements = new ArrayList<Element>();
    private final List<Attribute> m_attributes = new ArrayList<Attribute>();
    /**
     * A LinkedHashMap keeps the types in the order added, so declareTo declares them in that
     * order. Adding a name again replaces its type but keeps its first position.
     */
    private final Map<QNameToken, XQueryType> m_types = new LinkedHashMap<QNameToken, XQueryType>();

    /** Adds a global named type. */
    public void addType(QNameToken name, XQueryType type)
    {
        m_types.put(name, type);
    }

    /**
     * Adds a global element declaration.
     * @param content the type of its content
     * @param substitutionGroup the names of the elements that may stand for it
     */
    public void addElement(QNameToken name, XQueryType content, boolean nillable,
                           Collection<QNameToken> substitutionGroup)
    {
        m_elements.add(new Element(name, content, nillable, substitutionGroup));
    }

    /** Adds a global attribute declaration with the type of its value. */
    public void addAttribute(QNameToken name, XQueryType content)
    {
        m_attributes.add(new Attribute(name, content));
    }

    /** Declares the types, elements and attributes to the type manager. */
    void declareTo(XQueryTypeManager typeManager)
    {
        // Types are declared first, then elements, then attributes, each group in the order added.
        for (Map.Entry<QNameToken, XQueryType> t : m_types.entrySet())
            typeManager.declareType(t.getKey(), t.getValue());
        for (Element e : m_elements)
            typeManager.declareElement(e.m_name, e.m_content, e.m_nillable, e.m_substitutionGroup);
        for (Attribute a : m_attributes)
            typeManager.declareAttribute(a.m_name, a.m_content);
    }

    private static final class Element
    {
        final QNameToken m_name;
        final XQueryType m_content;
        final boolean m_nillable;
        final Collection<QNameToken> m_substitutionGroup;

        Element(QNameToken name, XQueryType content, boolean nillable,
                Collection<QNameToken> substitutionGroup)
        {
            m_name = name;
            m_content = content;
            m_nillable = nillable;
            // The substitution group is kept as given, not copied. A change to that collection
            // before declareTo is seen there.
            m_substitutionGroup = substitutionGroup;
        }
    }

    private static final class Attribute
    {
        final QNameToken m_name;
        final XQueryType m_content;

        Attribute(QNameToken name, XQueryType content)
        {
            m_name = name;
            m_content = content;
        }
    }
}
