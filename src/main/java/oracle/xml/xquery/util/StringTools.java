package oracle.xml.xquery.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * String utilities.
 */
public class StringTools
{
    /** The UTF-8 charset. */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * Returns a string of n spaces.
     */
    public static String indent(final int n) {
        // A negative n throws IllegalArgumentException; 0 gives the empty string.
        return " ".repeat(n);
    }

    /**
     * Tests whether the code point matches the XML 1.0 Char production.
     */
    public static boolean isXMLCharacter(final int c) {
        // Leaves out the surrogate range 0xD800-0xDFFF and 0xFFFE, 0xFFFF; c must be a whole code
        // point, not a UTF-16 unit.
        return c == 0x9 || c == 0xA || c == 0xD
            || (c >= 0x20 && c <= 0xD7FF)
            || (c >= 0xE000 && c <= 0xFFFD)
            || (c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * Tests whether the string holds only XML white space (space, tab, CR, LF). Null and the empty
     * string count as white.
     */
    public static boolean onlyWhites(final String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            // Only these four count; other white space, such as U+00A0 or U+2028, makes the result
            // false.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
}
