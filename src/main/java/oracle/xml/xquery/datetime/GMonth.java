package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:gMonth value with an optional timezone. Equality and ordering are those of the
 * xs:dateTime at the start of the first day of that month in 1972; a missing timezone counts as
 * UTC.
 */
public final class GMonth extends CalendarValue implements Comparable<GMonth>
{
    private static final Pattern PATTERN = Pattern.compile(WS + "--(\\d\\d)" + TZ + WS);

    /**
     * Creates a gMonth; month 1 to 12, the timezone in minutes or null.
     */
    public GMonth(int month, Integer timezone) {
        // Midnight on day 1 of 1972 stands for the whole month. Ordering is by that instant, so a
        // timezone can shift it.
        super(1972, month, 1, 0, 0, BigDecimal.ZERO, timezone);
    }

    /**
     * Parses the lexical form of xs:gMonth, raising the cast error (FORG0001) if it is invalid.
     */
    public static GMonth parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "gMonth");
        // The month is range-checked here, before the constructor sees it.
        return new GMonth(field(m.group(1), 1, 12, s, "gMonth"), timezone(m.group(2), s, "gMonth"));
    }

    /**
     * Orders by the start of the month in 1972; see the class comment.
     */
    public int compareTo(GMonth other) {
        return compareInstant(other);
    }

    /**
     * Returns the canonical form, for example --05Z.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("--");
        append2(sb, m_month);
        appendTimezone(sb);
        return sb.toString();
    }
}
