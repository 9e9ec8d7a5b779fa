package oracle.xml.xquery.types;

/**
 * The static update type of an expression: the set of update primitives it may produce. A set
 * is a subtype of another when it is contained in it.
 */
public final class XQueryUpdateType
{
    // One bit per primitive, at the low byte of its Token.Kind code.
    public static final XQueryUpdateType INSERT_BEFORE        = new XQueryUpdateType(1 << 0x01);
    public static final XQueryUpdateType INSERT_AFTER         = new XQueryUpdateType(1 << 0x02);
    public static final XQueryUpdateType INSERT_INTO          = new XQueryUpdateType(1 << 0x03);
    public static final XQueryUpdateType INSERT_INTO_AS_FIRST = new XQueryUpdateType(1 << 0x04);
    public static final XQueryUpdateType INSERT_INTO_AS_LAST  = new XQueryUpdateType(1 << 0x05);
    public static final XQueryUpdateType INSERT_ATTRIBUTES    = new XQueryUpdateType(1 << 0x06);
    public static final XQueryUpdateType DELETE               = new XQueryUpdateType(1 << 0x07);
    public static final XQueryUpdateType REPLACE_NODE         = new XQueryUpdateType(1 << 0x08);
    public static final XQueryUpdateType REPLACE_VALUE        = new XQueryUpdateType(1 << 0x09);
    public static final XQueryUpdateType RENAME               = new XQueryUpdateType(1 << 0x0B);
    public static final XQueryUpdateType PUT                  = new XQueryUpdateType(1 << 0x0C);

    /**
     * Indexed by bit number: NAMES[i] names the constant with bit i set. Entries 0 and 10 are null
     * because no constant uses those bits. A new constant needs its name at the same index, and
     * toString only looks at bits 0 to NAMES.length - 1, so a bit beyond the end never shows.
     */
    private static final String[] NAMES = {
        null, "insert-before", "insert-after", "insert-into", "insert-into-as-first",
        "insert-into-as-last", "insert-attributes", "delete", "replace-node", "replace-value", null,
        "rename", "put"
    };

    private final int m_mask;

    private XQueryUpdateType(int mask) {
        m_mask = mask;
    }

    /**
     * The update type of an expression that produces the primitives of a or those of b, as the
     * two branches of a conditional. A null argument stands for an expression without updates.
     */
    public static XQueryUpdateType alternateOf(XQueryUpdateType a, XQueryUpdateType b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        // The union of both sets. An operand is returned as it is when it already holds the other;
        // for example INSERT_INTO with INSERT_INTO gives INSERT_INTO itself. INSERT_BEFORE (2)
        // with DELETE (128) gives a new instance of mask 130.
        int mask = a.m_mask | b.m_mask;
        return mask == a.m_mask ? a : mask == b.m_mask ? b : new XQueryUpdateType(mask);
    }

    /** True if every primitive of this type is also one of other. */
    public boolean isSubtypeOf(XQueryUpdateType other) {
        // Keeps the bits of this that other lacks; none left means contained. For example
        // INSERT_INTO (8) against mask 136: 8 & ~136 = 0, so true.
        return (m_mask & ~other.m_mask) == 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares masks, not identity, because alternateOf can build equal sets as distinct
        // instances.
        return o instanceof XQueryUpdateType && ((XQueryUpdateType) o).m_mask == m_mask;
    }

    @Override
    public int hashCode() {
        return m_mask;
    }

    /** The primitives joined with '|', for example "insert-attributes|insert-into". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Names come out in bit order: INSERT_INTO (bit 3) with DELETE (bit 7) gives
        // "insert-into|delete".
        for (int i = 0; i < NAMES.length; i++) {
            if ((m_mask & (1 << i)) != 0)
                sb.append(sb.length() == 0 ? "" : "|").append(NAMES[i]);
        }
        return sb.toString();
    }
}
