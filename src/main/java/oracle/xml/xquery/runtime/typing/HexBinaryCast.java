/*
 * Maps a token to xs:hexBinary by its kind: base64Binary and hexBinary are handled directly, and
 * every other kind goes through castLexical against the hexBinary type.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:hexBinary; a base64Binary keeps its octets.
 */
public class HexBinaryCast extends AbstractCast {
    public HexBinaryCast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.BASE64BINARY:
            // Only the encoding changes: the base64 token's octets go to the factory as they are
            // to build the hexBinary token.
            return m_tokenFactory.createHexBinary(((Base64Token)t).getBase64Value());
        case Token.Kind.HEXBINARY:
            return t;
        default:
            return castLexical(t, XQueryType.HEXBINARY);
        }
    }
}
