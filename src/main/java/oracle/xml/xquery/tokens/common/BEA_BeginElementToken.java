package oracle.xml.xquery.tokens.common;

import oracle.xml.xquery.tokens.BeginElementToken;
import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;

/**
 * Base for element begin events; subclasses supply the name and type. Equality rests on the node
 * identifier, as in BEA_NodeToken.
 */
public abstract class BEA_BeginElementToken extends BEA_NodeToken implements BeginElementToken {

    /**
     * Final, so every subclass reports BEGIN_ELEMENT.
     */
    @Override
    public final short getKind() {
        return Token.Kind.BEGIN_ELEMENT;
    }

    @Override
    public String toString() {
        // The label is the kind name followed by the element's name in canonical form.
        return "[" + Token.Kind.toString(getKind()) + " " +
            BEA_QNameToken.canonicalString(getQName()) + "]";
    }

    protected BEA_BeginElementToken(Identifier id) {
        super(id);
    }
}
