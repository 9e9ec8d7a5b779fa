/*
 * Gives base64Binary tokens their kind, built-in type, equality, hashing and text form, all
 * computed from the byte array that getBase64Value returns to subclasses. Equality, hashing and
 * serialization all read through that getter.
 */
package oracle.xml.xquery.tokens.common;

import java.util.Arrays;
import java.util.Base64;

import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Base for xs:base64Binary tokens; equal when the kind and the bytes match.
 */
public abstract class BEA_Base64Token extends BEA_AtomicToken implements Base64Token {

    @Override
    public final short getKind() {
        return Token.Kind.BASE64BINARY;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
        return XQueryType.BASE64BINARY;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Token &&
            ((Token) obj).getKind() == this.getKind()) {
            Base64Token that = (Base64Token) obj;
            // Two tokens are equal when they have the same kind and the same byte contents, so two
            // separate arrays holding the same bytes compare equal.
            return Arrays.equals(this.getBase64Value(), that.getBase64Value());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: an empty array hashes to 1, so the result is 2.
        return Arrays.hashCode(getBase64Value()) + 1;
    }

    @Override
    public String serialize(boolean prettyPrint) {
        // The prettyPrint flag does not change the output.
        return serialize(getBase64Value());
    }

    /**
     * Standard base64 (RFC 4648 alphabet, with padding) on one line.
     */
    public static String serialize(byte[] value) {
        // Examples: the bytes 1, 2, 3 give "AQID", the single byte 1 gives "AQ==", and an empty
        // array gives "".
        return Base64.getEncoder().encodeToString(value);
    }
}
