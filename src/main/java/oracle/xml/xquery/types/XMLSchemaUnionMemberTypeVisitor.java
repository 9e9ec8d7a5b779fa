package oracle.xml.xquery.types;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * Collects the names of the member types of a union type, in order; members that are unions
 * themselves are replaced by their own members.
 */
public class XMLSchemaUnionMemberTypeVisitor implements XQueryTypeNode.Visitor<Void>
{
    private final List<QNameToken> m_members = new ArrayList<QNameToken>();

    /** The names of the member types of the given union type. */
    public static Iterable<QNameToken> memberTypesOf(XQueryType unionType) {
        XMLSchemaUnionMemberTypeVisitor v = new XMLSchemaUnionMemberTypeVisitor();
        unionType.visit(v);
        return v.m_members;
    }

    public Void visitQuantified(XQueryType type) {
        return type.primeType().visit(this);
    }

    public Void visitChoice(XQueryType type) {
        // Named union members also arrive here, so their own members are collected instead of
        // their name.
        for (XQueryType member : type.members())
            member.visit(this);
        return null;
    }

    public Void visitSchemaType(XQueryType type) {
        QNameToken name = type.name();
        // A name already collected is not added again, so it keeps its first position; unnamed
        // types are skipped.
        if (name != null && !m_members.contains(name))
            m_members.add(name);
        return null;
    }

    public Void visitElement(XQueryTypeElementNode element) {
        return null;
    }

    public Void visitAttribute(XQueryTypeAttributeNode attribute) {
        return null;
    }

    public Void visitDocument(XQueryTypeDocumentNode document) {
        return null;
    }

    public Void visitPI(XQueryTypePINode pi) {
        return null;
    }

    public Void visitKind(XQueryType type) {
        return null;
    }
}
