package oracle.xml.xquery.types;

import java.util.Collection;
import java.util.Collections;

import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;

/**
 * element(name, type): an element with a name (any name when the name test is null or a
 * wildcard), a content type, and whether it may be nilled. A declared element type stands for a
 * schema element declaration, schema-element(name), and also matches the names of its
 * substitution group.
 */
public final class XQueryTypeElementNode implements XQueryTypeNode
{
    private final NameTest m_nameTest;
    private final QNameToken m_name;
    private final boolean m_declared;
    private final boolean m_nillable;
    private final XQueryType m_content;
    private final Collection<QNameToken> m_substitutionGroup;

    XQueryTypeElementNode(NameTest nameTest, boolean declared, boolean nillable, XQueryType content,
                          Collection<QNameToken> substitutionGroup) {
        m_nameTest = nameTest;
        m_name = nameTest == null ? null : nameTest.asQName();
        m_declared = declared;
        m_nillable = nillable;
        m_content = content;
        // A null group becomes an empty set, so inGroup and equals never meet a null group.
        m_substitutionGroup = substitutionGroup == null
            ? Collections.<QNameToken>emptySet() : substitutionGroup;
    }

    /**
     * The element type with the given name test, content type and nillable flag; declared marks
     * a schema element declaration, whose substitution group may be null.
     */
    public static XQueryTypeNode of(NameTest nameTest, boolean declared, boolean nillable,
                                    XQueryTypeReference content,
                                    Collection<QNameToken> substitutionGroup) {
        return new XQueryTypeElementNode(nameTest, declared, nillable, content.getType(),
                                         substitutionGroup);
    }

    public <T> T accept(Visitor<T> visitor) {
        return visitor.visitElement(this);
    }

    /** The element name, or null for any name. */
    public QNameToken getName() {
        return m_name;
    }

    /** True if elements of this type may be nilled. */
    public boolean isNillable() {
        return m_nillable;
    }

    /** The type of the content. */
    public XQueryType getContentType() {
        return m_content;
    }

    /** The same element type with another content type. */
    public XQueryTypeElementNode withContentType(XQueryType content) {
        return new XQueryTypeElementNode(m_nameTest, m_declared, m_nillable, content,
                                         m_substitutionGroup);
    }

    /** True if every element of type e is also of this type. */
    boolean includes(XQueryTypeElementNode e) {
        // Either e's name passes this name test or e's name is in this type's substitution group.
        // A nillable e fits only a nillable type, and e's content must be a subtype of this
        // content.
        return (nameIncludes(m_nameTest, e.m_nameTest) ||
                e.m_name != null && inGroup(m_substitutionGroup, e.m_name)) &&
            (m_nillable || !e.m_nillable) && e.m_content.isSubtypeOf(m_content);
    }

    /** True if some element is of both types. */
    boolean intersects(XQueryTypeElementNode e) {
        // A null name counts as any name. The substitution groups are checked both ways, since
        // either type may carry the group.
        return (m_name == null || e.m_name == null || sameName(m_name, e.m_name) ||
                inGroup(m_substitutionGroup, e.m_name) || inGroup(e.m_substitutionGroup, m_name)) &&
            m_content.intersects(e.m_content);
    }

    private static boolean inGroup(Collection<QNameToken> group, QNameToken name) {
        for (QNameToken member : group)
            if (sameName(member, name))
                return true;
        return false;
    }

    /** True if every name that test u passes also passes test t; a null test passes any name. */
    static boolean nameIncludes(NameTest t, NameTest u) {
        // A null test or one of kind 3 passes every name, so it includes any u.
        if (t == null || t.getKind() == 3)
            return true;
        // Past that point, a null u or one of kind 3 passes names that t may reject, so t does not
        // include it.
        if (u == null || u.getKind() == 3)
            return false;
        // A u with a single QName is checked against t; other tests include each other only when
        // their text forms match.
        return u.asQName() != null ? t.matches(u.asQName()) : t.toString().equals(u.toString());
    }

    /** Names are equal when their local names and namespaces are; null and "" are no namespace. */
    static boolean sameName(QualifiedName a, QualifiedName b) {
        if (a == null || b == null)
            return a == b;
        String ua = a.getURI(), ub = b.getURI();
        // Null and "" namespaces compare equal, so a name in no namespace matches either form.
        return a.getName().equals(b.getName()) &&
            (ua == null ? "" : ua).equals(ub == null ? "" : ub);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XQueryTypeElementNode))
            return false;
        XQueryTypeElementNode e = (XQueryTypeElementNode) o;
        return nameIncludes(m_nameTest, e.m_nameTest) && nameIncludes(e.m_nameTest, m_nameTest) &&
            m_declared == e.m_declared &&
            m_nillable == e.m_nillable && m_content.equals(e.m_content) &&
            m_substitutionGroup.equals(e.m_substitutionGroup);
    }

    @Override
    public int hashCode() {
        // Same scheme as for attributes: only the local name and the content type go into the
        // hash.
        return (m_name == null ? 0 : m_name.getName().hashCode()) * 31 + m_content.hashCode();
    }

    /** For example "element(a, {http://www.w3.org/2001/XMLSchema}integer?)". */
    @Override
    public String toString() {
        String name = m_name == null ? "*" : m_name.canonicalString();
        if (m_declared)
            return "schema-element(" + name + ")";
        // Short form only for nillable xs:anyType content; otherwise a trailing "?" marks a
        // nillable type, as in element(a, xs:integer?).
        if (m_content.equals(XQueryType.ANYTYPE) && m_nillable)
            return m_name == null ? "element()" : "element(" + name + ")";
        return "element(" + name + ", " + m_content + (m_nillable ? "?)" : ")");
    }
}
