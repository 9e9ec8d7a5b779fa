/*
 * Base for xs:NOTATION tokens built from an optional URI token, a name token and an optional
 * prefix token. It turns them into a javax QName, a {uri}name canonical string, or a prefix:name
 * serialized form; equality and hash use only URI and name, so the prefix never affects equality.
 */
package oracle.xml.xquery.tokens.common;

import javax.xml.namespace.QName;

import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.Pair;

public abstract class BEA_NotationToken extends BEA_AtomicToken implements NotationToken {

    @Override
    public boolean hasURI() {
        return getURI() != null;
    }

    @Override
    public abstract URIToken getURI();

    @Override
    public abstract StringToken getName();

    @Override
    public final QName asQName() {
        // With a URI the prefix goes in too, using an empty string when there is none; without a
        // URI only the local name is kept, so any prefix is dropped.
        if (hasURI()) {
            StringToken prefix = getPrefix();
            return new QName(getURI().getURIValue(),
                             getName().getStringValue(),
                             prefix != null ? prefix.getStringValue() : "");
        } else {
            return new QName(getName().getStringValue());
        }
    }

    @Override
    public String canonicalString() {
        StringBuilder sb = new StringBuilder();
        // E.g. URI ns and name a give {ns}a; with no URI the result is just a.
        if (hasURI()) {
            sb.append('{');
            sb.append(getURI().getURIValue());
            sb.append('}');
        }
        sb.append(getName().getStringValue());
        return sb.toString();
    }

    @Override
    public final short getKind() {
        return Token.Kind.NOTATION;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            NotationToken that = (NotationToken) obj;
            // Two URIs that are both null count as equal.
            return Pair.nullEquals(this.getURI(), that.getURI()) &&
                this.getName().equals(that.getName());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        URIToken uri = getURI();
        // E.g. with no URI the hash is 37 times the name token's hash.
        return 37*getName().hashCode() + (uri != null ? uri.hashCode() : 0);
    }

    @Override
    public String serialize(boolean prettyPrint) {
        String name = getName().getStringValue();
        StringToken prefix = getPrefix();
        // Uses the prefix, not the URI, so with no prefix only the bare name is written even when
        // a URI is present.
        if (prefix != null)
            return prefix.getStringValue() + ":" + name;
        else
            return name;
    }
}
