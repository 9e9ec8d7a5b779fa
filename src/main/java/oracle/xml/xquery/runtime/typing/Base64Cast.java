/*
 * Turns a token into an xs:base64Binary token: a hexBinary token is rebuilt from its octets, a
 * base64Binary token comes back as it is, and any other kind goes through its lexical form,
 * checked by the validator.
 */
package oracle.xml.xquery.runtime.typing;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.SimpleXMLValidator;
import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.TokenFactory;
import oracle.xml.xquery.types.XQueryType;

/**
 * Casts to xs:base64Binary; a hexBinary keeps its octets.
 */
public class Base64Cast extends AbstractCast {
    public Base64Cast(SimpleXMLValidator v, TokenFactory tokFactory) {
        super(v, tokFactory);
    }

    public final Token cast(Token t) throws XQueryException {
        switch (t.getKind()) {
        case Token.Kind.HEXBINARY:
            return m_tokenFactory.createBase64(((HexBinaryToken)t).getHexBinaryValue());
        // Already of the target type, so no new token is made.
        case Token.Kind.BASE64BINARY:
            return t;
        default:
            return castLexical(t, XQueryType.BASE64BINARY);
        }
    }
}
