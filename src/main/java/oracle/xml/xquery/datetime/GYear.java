package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:gYear value with an optional timezone. Equality and ordering are those of the
 * xs:dateTime at the start of January 1 of the year; a missing timezone counts as UTC.
 */
public final class GYear extends CalendarValue implements Comparable<GYear>
{
    private static final Pattern PATTERN = Pattern.compile(WS + YEAR + TZ + WS);

    /**
     * Creates a gYear; the timezone is in minutes or null.
     */
    public GYear(int year, Integer timezone) {
        // Midnight on January 1 stands for the year, so a timezone moves the instant. 2004+02:00
        // is 2003-12-31T22:00Z, which orders before 2004Z.
        super(year, 1, 1, 0, 0, BigDecimal.ZERO, timezone);
    }

    /**
     * Parses the lexical form of xs:gYear, raising the cast error (FORG0001) if it is invalid.
     */
    public static GYear parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "gYear");
        return new GYear(year(m.group(1), s, "gYear"), timezone(m.group(2), s, "gYear"));
    }

    /**
     * Orders by the start of the year; see the class comment.
     */
    public int compareTo(GYear other) {
        return compareInstant(other);
    }

    /**
     * Returns the canonical form, for example 2004+02:00.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendYear(sb);
        appendTimezone(sb);
        return sb.toString();
    }
}
