package oracle.xml.xquery.compiler;

import oracle.xml.xquery.types.XQueryType;

/**
 * The kind part of a node test.
 */
public enum NodeTypeTest
{
    /**
     * Each kind holds the type of its nodes; a node test that may pass on item() or node() yields
     * this type when it has no type of its own.
     */
    NODE_TEST(XQueryType.NODE),
    ELEMENT_TEST(XQueryType.ANYELEMENT),
    ATTRIBUTE_TEST(XQueryType.ANYATTRIBUTE),
    DOCUMENT_TEST(XQueryType.DOCUMENT),
    TEXT_TEST(XQueryType.TEXT),
    COMMENT_TEST(XQueryType.COMMENT),
    PROCINST_TEST(XQueryType.ANYPI);

    private final XQueryType m_type;

    private NodeTypeTest(XQueryType type)
    {
        m_type = type;
    }

    /**
     * Returns the type of the nodes of this kind.
     */
    public XQueryType getType()
    {
        return m_type;
    }
}
