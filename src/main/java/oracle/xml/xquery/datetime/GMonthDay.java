package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:gMonthDay value with an optional timezone. Equality and ordering are those of the
 * xs:dateTime at the start of that day in 1972 (a leap year, so --02-29 exists); a missing
 * timezone counts as UTC.
 */
public final class GMonthDay extends CalendarValue implements Comparable<GMonthDay>
{
    private static final Pattern PATTERN =
        Pattern.compile(WS + "--(\\d\\d)-(\\d\\d)" + TZ + WS);

    /**
     * Creates a gMonthDay; the day must exist in the month of a leap year, the timezone is in
     * minutes or null.
     */
    public GMonthDay(int month, int day, Integer timezone) {
        // 1972 is a leap year, so --02-29 is a real date here.
        super(1972, month, day, 0, 0, BigDecimal.ZERO, timezone);
    }

    /**
     * Parses the lexical form of xs:gMonthDay, raising the cast error (FORG0001) if it is
     * invalid.
     */
    public static GMonthDay parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "gMonthDay");
        // The month is read first because the valid days depend on it.
        int month = field(m.group(1), 1, 12, s, "gMonthDay");
        // Passing 1972 checks the day against that month of a leap year: --02-29 passes, while
        // --02-30 and --04-31 fail.
        return new GMonthDay(month, day(m.group(2), 1972, month, s, "gMonthDay"),
                             timezone(m.group(3), s, "gMonthDay"));
    }

    /**
     * Orders by the start of the day in 1972; see the class comment.
     */
    public int compareTo(GMonthDay other) {
        return compareInstant(other);
    }

    /**
     * Returns the canonical form, for example --05-12Z.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("--");
        append2(sb, m_month);
        sb.append('-');
        append2(sb, m_day);
        appendTimezone(sb);
        return sb.toString();
    }
}
