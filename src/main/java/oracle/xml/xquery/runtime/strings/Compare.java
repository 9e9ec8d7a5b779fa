package oracle.xml.xquery.runtime.strings;

import oracle.xml.xquery.runtime.collation.CodepointCollator;
import oracle.xml.xquery.runtime.collation.XQueryCollator;

/**
 * String comparison under a collation, as fn:compare does it.
 */
public final class Compare
{
    private Compare()
    {
    }

    /**
     * Returns -1, 0 or 1 as a sorts before, equal to or after b under the collation; a null
     * collator means the codepoint collation.
     */
    public static int compare(String a, String b, XQueryCollator collator)
    {
        XQueryCollator c = collator != null ? collator : CodepointCollator.INSTANCE;
        // signum reduces any collator result to -1, 0 or 1; for example, 42 becomes 1.
        return Integer.signum(c.compare(a, b));
    }
}
