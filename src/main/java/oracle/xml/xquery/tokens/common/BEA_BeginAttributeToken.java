package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginAttributeToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;

/**
 * Base for attribute begin events; subclasses supply the name and type. Equality rests on the node
 * identifier, as in BEA_NodeToken.
 */
public abstract class BEA_BeginAttributeToken extends BEA_NodeToken implements BeginAttributeToken {

    @Override
    public final short getKind() {
        return Token.Kind.BEGIN_ATTRIBUTE;
    }

    @Override
    public String toString() {
        // Shows the kind name and the canonical QName; getQName comes from the subclass.
        return "[" + Token.Kind.toString(getKind()) + " " +
            BEA_QNameToken.canonicalString(getQName()) + "]";
    }

    protected BEA_BeginAttributeToken(Identifier id) {
        // The identifier passed here is the thing equality compares.
        super(id);
    }
}
