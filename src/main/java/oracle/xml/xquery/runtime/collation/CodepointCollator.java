package oracle.xml.xquery.runtime.collation;

/**
 * The Unicode codepoint collation: strings are compared code point by code point.
 */
public final class CodepointCollator
    implements XQueryCollator
{
    /** The URI of the codepoint collation. */
    public static final String URI = "http://www.w3.org/2005/xpath-functions/collation/codepoint";

    /** The only instance. */
    public static final CodepointCollator INSTANCE = new CodepointCollator();

    /**
     * Private so that INSTANCE stays the only one.
     */
    private CodepointCollator()
    {
    }

    /**
     * Compares by code point. Java strings are UTF-16, so a surrogate, which is part of a code
     * point above U+FFFF, sorts after every other char.
     */
    public int compare(String a, String b)
    {
        int n = Math.min(a.length(), b.length());
        for (int i = 0; i < n; i++)
        {
            char x = a.charAt(i);
            char y = b.charAt(i);
            if (x != y)
            {
                boolean sx = Character.isSurrogate(x);
                // Exactly one is a surrogate, and its code point is above U+FFFF. For example,
                // U+FF01 against the high surrogate U+D83D gives 1 for the surrogate side, though
                // its char is lower.
                if (sx != Character.isSurrogate(y))
                    return sx ? 1 : -1;
                // Both or neither are surrogates, so char order matches code point order.
                return x - y;
            }
        }
        // When one string is a prefix of the other, the shorter sorts first, e.g. "ab" before
        // "abc".
        return a.length() - b.length();
    }
}
