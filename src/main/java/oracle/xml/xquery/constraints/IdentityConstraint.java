package oracle.xml.xquery.constraints;

import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.QNameToken;

import org.apache.xmlbeans.SchemaIdentityConstraint;

/**
 * An identity constraint of an imported schema, seen as a key over the elements its selector
 * selects.
 */
public final class IdentityConstraint
{
    /** Name of the selected elements; null when the selector does not name them. */
    private final QNameToken m_keyTypeName;

    IdentityConstraint(SchemaIdentityConstraint constraint)
    {
        // The selected elements are named by the last step of the selector's first path
        // ("a/b | c" selects b); "." and wildcards name none.
        String path = constraint.getSelector().split("\\|")[0].trim();
        String step = path.substring(path.lastIndexOf('/') + 1).trim();
        if (step.startsWith("child::"))
            step = step.substring(7).trim();
        int colon = step.indexOf(':');
        String local = step.substring(colon + 1);
        String uri = colon < 0 ? null : constraint.getNSMap().get(step.substring(0, colon));
        m_keyTypeName = local.equals("*") || local.equals(".") || local.isEmpty() ? null
            : BasicTokenFactory.INSTANCE.createQName(uri, local,
                                                     colon < 0 ? null : step.substring(0, colon));
    }

    /** The name of the elements the key is over; its schema element declaration types them. */
    public QNameToken getKeyTypeName()
    {
        return m_keyTypeName;
    }

    /** One step of a path: a child or attribute axis with a name test. */
    public static final class PathStep
    {
        private static final char CHILD = '\0';
        private static final char ATTRIBUTE = '\u0001';

        private final char m_axis;
        private final QNameToken m_nameTest;

        private PathStep(char axis, QNameToken nameTest)
        {
            m_axis = axis;
            m_nameTest = nameTest;
        }

        /** The step child::name. */
        public static PathStep createChildStep(QNameToken name)
        {
            return new PathStep(CHILD, name);
        }

        /** The step attribute::name. */
        public static PathStep createAttributeStep(QNameToken name)
        {
            return new PathStep(ATTRIBUTE, name);
        }

        /** '\0' for the child axis, '\u0001' for the attribute axis. */
        public char getAxis()
        {
            return m_axis;
        }

        /** The name the step tests for. */
        public QNameToken getNameTest()
        {
            return m_nameTest;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof PathStep && ((PathStep) o).m_axis == m_axis
                && ((PathStep) o).m_nameTest.equals(m_nameTest);
        }

        @Override
        public int hashCode()
        {
            return m_nameTest.hashCode() * 2 + m_axis;
        }
    }
}
