package oracle.xml.xquery.runtime.util;

import oracle.xml.xquery.tokens.Token;

/**
 * One item of a sort run: its token range in the run's buffer and its sort keys.
 */
public class ItemInBuffer
{
    /** Index of the item's first token in the buffer. */
    public int start;

    /** Index of the item's last token in the buffer. */
    public int end;

    /** The sort keys, computed when first needed. */
    public Token[] values;

    /** isThere[i] tells whether values[i] has been computed. */
    public boolean[] isThere;

    /**
     * Creates an item with room for the given number of sort keys.
     */
    public ItemInBuffer(int noVal)
    {
        // Both arrays have noVal entries. isThere starts all false, so each key is computed on
        // first use.
        values = new Token[noVal];
        isThere = new boolean[noVal];
    }
}
