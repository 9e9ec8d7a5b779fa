package oracle.xml.xquery.types;

import java.util.Objects;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.tokens.QNameToken;

/**
 * processing-instruction(target): a processing instruction with the given target, or with any
 * target when the name test is null.
 */
public final class XQueryTypePINode implements XQueryTypeNode
{
    private final NameTest m_nameTest;
    private final String m_target;

    XQueryTypePINode(NameTest nameTest) {
        m_nameTest = nameTest;
        QNameToken name = nameTest == null ? null : nameTest.asQName();
        // Only the local name is kept as the target; the namespace of the test's QName plays no
        // part below.
        m_target = name == null ? null : name.getName();
    }

    /** The type of the processing instructions whose target the name test gives. */
    public static XQueryTypeNode of(NameTest target) {
        return new XQueryTypePINode(target);
    }

    public <T> T accept(Visitor<T> visitor) {
        return visitor.visitPI(this);
    }

    /** The name test of the target, or null for any target. */
    public NameTest getNameTest() {
        return m_nameTest;
    }

    /** The target, or null for any target. */
    public String getTarget() {
        return m_target;
    }

    /** True if every processing instruction of type p is also of this type. */
    boolean includes(XQueryTypePINode p) {
        // A null target includes every processing-instruction type, but a type with a null target
        // is included only by another null one.
        return m_target == null || m_target.equals(p.m_target);
    }

    /** True if some processing instruction is of both types. */
    boolean intersects(XQueryTypePINode p) {
        // A null target on either side meets any target.
        return m_target == null || p.m_target == null || m_target.equals(p.m_target);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash use the target alone, not the name test, so two tests with the
        // same local name give equal types.
        return o instanceof XQueryTypePINode && Objects.equals(m_target, ((XQueryTypePINode) o).m_target);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(m_target);
    }

    @Override
    public String toString() {
        return m_target == null ? "processing-instruction()" : "processing-instruction(" + m_target + ")";
    }
}
