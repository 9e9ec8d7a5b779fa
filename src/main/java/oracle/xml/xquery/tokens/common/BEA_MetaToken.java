/*
 * Base for meta tokens, which carry a meta kind and a payload of meta data instead of a typed
 * value. Kind, equality, hash and string form are fixed here from those two values, and the XQuery
 * type defaults to NONE, so subclasses only have to supply getMetaKind and getMetaData.
 */
package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.MetaToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public abstract class BEA_MetaToken extends BEA_Token implements MetaToken {

    @Override
    public final short getKind() {
        // Fixed kind code shared by every meta token; equals compares it, and the BEA_Token base
        // hash returns it.
        return 5;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            MetaToken that = (MetaToken) obj;
            // Kinds already match here, so two meta tokens are equal when both meta kind and meta
            // data are equal, with null equal only to null.
            return Pair.nullEquals(this.getMetaKind(), that.getMetaKind()) &&
                Pair.nullEquals(this.getMetaData(), that.getMetaData());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        Object metaKind = getMetaKind();
        // Seeded with the kind from BEA_Token.hashCode; for kind 5 with null meta kind and null
        // data this gives 31*5 = 155, then 31*155 = 4805.
        hash = 31*hash + (metaKind != null ? metaKind.hashCode() : 0);
        Object meta = getMetaData();
        hash = 31*hash + (meta != null ? meta.hashCode() : 0);
        return hash;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.NONE;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append(Token.Kind.toString(this.getKind()));
        sb.append(' ');
        sb.append(getMetaKind());
        // The meta data itself is not printed, only this placeholder text.
        sb.append(" ... ");
        sb.append(']');
        return sb.toString();
    }
}
