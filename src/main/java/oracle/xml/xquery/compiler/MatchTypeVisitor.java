package oracle.xml.xquery.compiler;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeManager;
import oracle.xml.xquery.types.XQueryTypeNode;
import oracle.xml.xquery.types.XQueryTypePINode;

/**
 * Gives the type of the items of the visited type that pass a node test. An item that surely
 * passes keeps its type, one that surely fails is dropped, and one that may pass becomes
 * optional.
 */
public class MatchTypeVisitor implements XQueryTypeNode.Visitor<XQueryTypeNode>
{
    /**
     * Fixed per visitor, so one visitor answers for a single node test across the whole type.
     */
    private final NodeTest m_test;
    /**
     * Taken from the quantified or choice type being visited; named() wraps node types with it, so
     * it must be set before a node type is reached.
     */
    private XQueryTypeManager m_manager;

    /**
     * Creates the visitor for the node test.
     */
    public MatchTypeVisitor(NodeTest test)
    {
        m_test = test;
    }

    public XQueryTypeNode visitQuantified(XQueryType type)
    {
        // Set before visiting the prime type because named() uses it while that visit runs.
        m_manager = type.cache();
        // The per-item result keeps the outer quantifier; for example element(a)* tested by
        // element(a) stays element(a)*.
        XQueryType item = XQueryType.of(type.primeType().visit(this), m_manager);
        return XQueryType.of(item, type.quantifier());
    }

    public XQueryTypeNode visitChoice(XQueryType type)
    {
        m_manager = type.cache();
        // Each member's result is added as an alternative, so members that surely fail add only
        // the empty sequence.
        XQueryType result = XQueryType.NONE;
        for (XQueryType member : type.members())
            result = XQueryType.alternateOf(result, XQueryType.of(member.visit(this), m_manager));
        return result;
    }

    /** Atomic values are not nodes. */
    public XQueryTypeNode visitSchemaType(XQueryType type)
    {
        return XQueryType.EMPTY_SEQ;
    }

    public XQueryTypeNode visitElement(XQueryTypeElementNode element)
    {
        return named(element, NodeTypeTest.ELEMENT_TEST, element.getName());
    }

    public XQueryTypeNode visitAttribute(XQueryTypeAttributeNode attribute)
    {
        return named(attribute, NodeTypeTest.ATTRIBUTE_TEST, attribute.getName());
    }

    public XQueryTypeNode visitDocument(XQueryTypeDocumentNode document)
    {
        return named(document, NodeTypeTest.DOCUMENT_TEST, null);
    }

    public XQueryTypeNode visitPI(XQueryTypePINode pi)
    {
        NameTest target = pi.getNameTest();
        return named(pi, NodeTypeTest.PROCINST_TEST, target == null ? null : target.asQName());
    }

    /** Text and comment nodes pass on their kind; item() and node() may pass. */
    public XQueryTypeNode visitKind(XQueryType type)
    {
        // NONE stays NONE rather than becoming the empty sequence.
        if (type.equals(XQueryType.NONE))
            return XQueryType.NONE;
        NodeTypeTest kind = m_test.getNodeTypeTest();
        if (type.equals(XQueryType.ITEM) || type.equals(XQueryType.NODE))
        {
            // item() or node() may be any node, so the result is the test's own type, or else its
            // kind's type, made optional.
            XQueryType tested = m_test.getType() != null ? m_test.getType().primeType() : kind.getType();
            return XQueryType.of(tested, 2);
        }
        // A node() test passes every node type unchanged.
        if ((type.equals(XQueryType.TEXT) && kind == NodeTypeTest.TEXT_TEST)
            || (type.equals(XQueryType.COMMENT) && kind == NodeTypeTest.COMMENT_TEST)
            || (kind == NodeTypeTest.NODE_TEST && type.isSubtypeOf(XQueryType.NODE)))
            return type;
        // Any other kind combination surely fails.
        return XQueryType.EMPTY_SEQ;
    }

    /**
     * A node of the given kind and name (null if unknown): dropped if the kind or the name
     * fails, kept if both pass, optional if the name or the type test is not known to pass.
     */
    private XQueryTypeNode named(XQueryTypeNode node, NodeTypeTest nodeKind, QNameToken name)
    {
        NodeTypeTest kind = m_test.getNodeTypeTest();
        // A node() test passes every kind; otherwise the kind must match exactly.
        if (kind != NodeTypeTest.NODE_TEST && kind != nodeKind)
            return XQueryType.EMPTY_SEQ;
        NameTest nameTest = m_test.getNameTest();
        boolean sure = true;
        // Kind 3 matches any name, so it can never drop or weaken the node.
        if (nameTest != null && nameTest.getKind() != 3)
        {
            // Documents, and processing instructions with no target, have no known name, so the
            // name test may pass or fail.
            if (name == null)
                sure = false;
            else if (!nameTest.matches(name))
                return XQueryType.EMPTY_SEQ;
        }
        XQueryType type = XQueryType.of(node, m_manager);
        XQueryType tested = m_test.getType();
        // When the node type is not known to be a subtype of the tested type, the tested type
        // stands in, made optional.
        if (tested != null && !type.isSubtypeOf(tested.primeType()))
            return XQueryType.of(tested.primeType(), 2);
        return sure ? node : XQueryType.of(type, 2);
    }
}
