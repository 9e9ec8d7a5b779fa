package oracle.xml.xquery.compiler;

import oracle.xml.xquery.types.XQueryType;

/**
 * A node test: a node kind, an optional name test and, for kind tests with a type, the type
 * the node must have.
 */
public class NodeTest
{
    private final NodeTypeTest m_kindTest;
    private final NameTest m_nameTest;
    private final XQueryType m_type;
    private final boolean m_nilledExists;
    private final boolean m_nilledOrDoc;

    /**
     * Creates a node test of the kind with an optional name test.
     */
    public NodeTest(NodeTypeTest kindTest, NameTest nameTest)
    {
        this(kindTest, nameTest, null, false, false);
    }

    /**
     * Creates a node test whose nodes must also have the given type (null for any). The flags
     * tell whether the type test has a nillable marker, and whether it is the one of a document
     * test or a nillable element.
     */
    public NodeTest(NodeTypeTest kindTest, NameTest nameTest, XQueryType type,
                    boolean nilledExists, boolean nilledOrDoc)
    {
        m_kindTest = kindTest;
        m_nameTest = nameTest;
        m_type = type;
        m_nilledExists = nilledExists;
        m_nilledOrDoc = nilledOrDoc;
    }

    /**
     * Returns the kind test.
     */
    public NodeTypeTest getNodeTypeTest()
    {
        return m_kindTest;
    }

    /**
     * Returns the name test, or null.
     */
    public NameTest getNameTest()
    {
        return m_nameTest;
    }

    /**
     * Returns the type the nodes must have, or null.
     */
    public XQueryType getType()
    {
        return m_type;
    }

    /**
     * Tells whether the type test has a nillable marker.
     */
    public boolean isNilledExists()
    {
        return m_nilledExists;
    }

    /**
     * Tells whether the test is one of a document test or a nillable element.
     */
    public boolean isNilledOrDoc()
    {
        return m_nilledOrDoc;
    }

    /**
     * Returns the test as written, for example {@code element(a)}.
     */
    public String toString()
    {
        String kind = m_kindTest.name().toLowerCase();
        // Drops the "_test" suffix of the kind name, for example NODE_TEST gives "node".
        StringBuilder sb = new StringBuilder(kind.substring(0, kind.length() - 5)).append('(');
        if (m_nameTest != null)
            sb.append(m_nameTest);
        // The separator only appears when a name test precedes the type, as in "element(a, type)".
        if (m_type != null)
            sb.append(m_nameTest != null ? ", " : "").append(CompilerTools.displayType(m_type));
        return sb.append(')').toString();
    }
}
