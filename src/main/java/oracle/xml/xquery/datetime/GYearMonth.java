package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:gYearMonth value with an optional timezone. Equality and ordering are those of the
 * xs:dateTime at the start of the first day of the month; a missing timezone counts as UTC.
 */
public final class GYearMonth extends CalendarValue implements Comparable<GYearMonth>
{
    /**
     * The month takes exactly two digits after the hyphen that follows the year.
     */
    private static final Pattern PATTERN = Pattern.compile(WS + YEAR + "-(\\d\\d)" + TZ + WS);

    /**
     * Creates a gYearMonth; month 1 to 12, the timezone in minutes or null.
     */
    public GYearMonth(int year, int month, Integer timezone) {
        // Midnight on day 1 stands for the month.
        super(year, month, 1, 0, 0, BigDecimal.ZERO, timezone);
    }

    /**
     * Parses the lexical form of xs:gYearMonth, raising the cast error (FORG0001) if it is
     * invalid.
     */
    public static GYearMonth parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "gYearMonth");
        // Java evaluates arguments left to right, so a bad year is reported before a bad month or
        // timezone. The month is limited to 1 to 12.
        return new GYearMonth(year(m.group(1), s, "gYearMonth"),
                              field(m.group(2), 1, 12, s, "gYearMonth"),
                              timezone(m.group(3), s, "gYearMonth"));
    }

    /**
     * Orders by the start of the month; see the class comment.
     */
    public int compareTo(GYearMonth other) {
        return compareInstant(other);
    }

    /**
     * Returns the canonical form, for example 2004-05Z.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendYear(sb);
        sb.append('-');
        append2(sb, m_month);
        appendTimezone(sb);
        return sb.toString();
    }
}
