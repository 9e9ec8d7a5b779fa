/*
 * Base for xs:QName tokens. Besides the token behaviour it offers static helpers that work on any
 * QualifiedName, converting to a javax QName, building a {uri}name canonical string, serializing
 * as prefix:name and comparing by URI and local name, and the instance methods delegate to them.
 * Prefixes never take part in equality or hashing.
 */
package oracle.xml.xquery.tokens.common;

import javax.xml.namespace.QName;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_QNameToken extends BEA_AtomicToken implements QNameToken {

    @Override
    public final short getKind() {
        return Token.Kind.QNAME;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.QNAME;
    }

    @Override
    public final QName asQName() {
        // Passes this token to the static helper, so tokens and other QualifiedName
        // implementations convert the same way.
        return qualifiedNameToQName(this);
    }

    public static QName qualifiedNameToQName(QualifiedName qname) {
        // The prefix is kept only when a URI is present, with an empty string standing for none; a
        // prefix on a name without a URI is lost.
        if (qname.hasURI()) {
            String prefix = qname.getPrefix();
            return new QName(qname.getURI(),
                             qname.getName(),
                             prefix != null ? prefix : "");
        } else {
            return new QName(qname.getName());
        }
    }

    @Override
    public final QNameToken asQNameToken() {
        return this;
    }

    @Override
    public final QNameToken materializeQualifiedName() {
        // Relies on materialize returning a QNameToken; BEA_Token's default returns this.
        return (QNameToken) this.materialize();
    }

    @Override
    public String canonicalString() {
        return canonicalString(this);
    }

    public static String canonicalString(QualifiedName qname) {
        StringBuilder sb = new StringBuilder();
        // E.g. URI ns and name a give {ns}a; with no URI the result is just a.
        if (qname.hasURI()) {
            sb.append('{');
            sb.append(qname.getURI());
            sb.append('}');
        }
        sb.append(qname.getName());
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            QNameToken that = (QNameToken) obj;
            // URIs are compared null-safely; the local name must be non-null on this side.
            return Pair.nullEquals(this.getURI(), that.getURI()) &&
                this.getName().equals(that.getName());
        }
        return false;
    }

    public static boolean qualifiedNameEquals(QualifiedName o1,
                                              QualifiedName o2) {
        // Same rule as equals, usable for any two QualifiedName objects; the name is checked first
        // and must be non-null on o1.
        if (o1 == o2) return true;
        return o1.getName().equals(o2.getName()) &&
            Pair.nullEquals(o1.getURI(), o2.getURI());
    }

    @Override
    public final int hashCode() {
        String uri = getURI();
        // E.g. with no URI the hash is 31 times the name's hash.
        return 31*getName().hashCode() + (uri != null ? uri.hashCode() : 0);
    }

    @Override
    public String serialize(boolean prettyPrint) {
        return serialize(this);
    }

    public static String serialize(QualifiedName qname) {
        // Uses the prefix, never the URI, so a name with a URI but no prefix serializes as just
        // its local name.
        if (qname.getPrefix() != null) {
            return qname.getPrefix() + ":" + qname.getName();
        } else {
            return qname.getName();
        }
    }

    @Override
    public String toString() {
        // Shows the URI in braces, empty when absent, before the prefixed serialized form.
        return String.format("[%s {%s} %s]", Token.Kind.toString(this.getKind()),
                (this.hasURI() ? this.getURI() : ""), this.serialize());
    }
}
