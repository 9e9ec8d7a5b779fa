package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:gDay value with an optional timezone. Equality and ordering are those of the
 * xs:dateTime at the start of that day of December 1972; a missing timezone counts as UTC.
 */
public final class GDay extends CalendarValue implements Comparable<GDay>
{
    private static final Pattern PATTERN = Pattern.compile(WS + "---(\\d\\d)" + TZ + WS);

    /**
     * Creates a gDay; day 1 to 31, the timezone in minutes or null.
     */
    public GDay(int day, Integer timezone) {
        // December has 31 days, so with the year and month fixed here, every day from 1 to 31 is a
        // real date.
        super(1972, 12, day, 0, 0, BigDecimal.ZERO, timezone);
    }

    /**
     * Parses the lexical form of xs:gDay, raising the cast error (FORG0001) if it is invalid.
     */
    public static GDay parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "gDay");
        // The pattern takes exactly two digits and field limits them to 1 to 31. No check for a
        // particular month is needed, because December holds them all.
        return new GDay(field(m.group(1), 1, 31, s, "gDay"), timezone(m.group(2), s, "gDay"));
    }

    /**
     * Orders by the start of the day in December 1972; see the class comment.
     */
    public int compareTo(GDay other) {
        return compareInstant(other);
    }

    /**
     * Returns the canonical form, for example ---12Z.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("---");
        append2(sb, m_day);
        appendTimezone(sb);
        return sb.toString();
    }
}
