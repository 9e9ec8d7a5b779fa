/*
 * Root of these token classes. The kind is supplied by each subclass; the defaults here make all
 * tokens of one kind equal, hash to the kind code, and derive type name and profile from
 * getXQueryType.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.QualifiedName;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_Token implements Token {

    @Override
    public abstract short getKind();

    @Override
    public QualifiedName getTypeQName() {
        // Calls getXQueryType with a null context, so an override reached from here must not need
        // one.
        return getXQueryType(null).name();
    }

    @Override
    public XQueryTypeProfile getTypeProfile() {
        return getXQueryType(null).profile();
    }

    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.ITEM;
    }

    @Override
    public Token materialize() {
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Kind equality only; subclasses that carry values override this.
        return obj instanceof Token && this.getKind() == ((Token) obj).getKind();
    }

    @Override
    public int hashCode() {
        return this.getKind();
    }

    @Override
    public String toString() {
        // Simple kinds are cast to AtomicToken and show their serialized value, as [<kind name>
        // <value>]; other kinds show only the name.
        String value = Token.Kind.isSimple(getKind()) ?
            " " + ((AtomicToken) this).serialize() : "";
        return "[" + Token.Kind.toString(getKind()) + value + "]";
    }

}
