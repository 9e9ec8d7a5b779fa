package oracle.xml.xquery.runtime.strings;

import java.nio.charset.StandardCharsets;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Base of the URI escaping functions: each character that the function does not keep is
 * replaced by the %HH escapes of its UTF-8 bytes, with upper-case hexadecimal digits.
 */
abstract class EscapeFunction extends StringFunction
{
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    EscapeFunction(Context context, Context staticContext, TokenIterator[] subIters)
    {
        super(context, staticContext, subIters);
    }

    /**
     * Tells whether the codepoint stays as it is.
     */
    abstract boolean keep(int c);

    protected Token execute()
        throws XQueryException
    {
        String s = string(0);
        StringBuilder sb = new StringBuilder(s.length());
        // Iterating by codepoint keeps surrogate pairs together, so each pair is escaped as one
        // character.
        s.codePoints().forEach(c -> {
            if (keep(c))
            {
                sb.appendCodePoint(c);
                return;
            }
            // Each kept-out codepoint becomes all its UTF-8 bytes, such as é as %C3%A9. Bytes are
            // signed, so b >> 4 is masked with 0xF: -61 (0xC3) gives C and 3.
            for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8))
                sb.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        });
        return m_tokenFactory.createString(sb.toString());
    }

    /**
     * Tells whether c is an unreserved URI character: a letter, a digit or one of - _ . ~.
     */
    static boolean isUnreserved(int c)
    {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
            || c == '-' || c == '_' || c == '.' || c == '~';
    }
}
