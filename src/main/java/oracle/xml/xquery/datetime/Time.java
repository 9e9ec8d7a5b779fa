package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:time value: hour, minute, second and an optional timezone. Equality and ordering are
 * those of the xs:dateTime on the reference day 1972-12-31; a missing timezone counts as UTC.
 */
public final class Time extends CalendarValue implements Comparable<Time>
{
    private static final Pattern PATTERN =
        Pattern.compile(WS + "(\\d\\d):(\\d\\d):(\\d\\d(?:\\.\\d+)?)" + TZ + WS);

    /**
     * Creates a time; hour 0 to 23, minute 0 to 59, second in [0, 60), timezone in minutes or
     * null.
     */
    public Time(int hour, int minute, BigDecimal second, Integer timezone) {
        // The fixed day is only a reference. Ordering is by full instants, so 01:00:00+02:00
        // (23:00Z the day before) orders before 00:30:00Z.
        super(1972, 12, 31, hour, minute, second, timezone);
    }

    /**
     * Parses the lexical form of xs:time, raising the cast error (FORG0001) if it is invalid.
     * 24:00:00 becomes 00:00:00.
     */
    public static Time parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "time");
        // 24 is allowed here only so that 24:00:00 can parse.
        int hour = field(m.group(1), 0, 24, s, "time");
        int minute = field(m.group(2), 0, 59, s, "time");
        BigDecimal second = second(m.group(3), s, "time");
        // This gets the hour before the % 24 below, so it still sees 24.
        checkHour24(hour, minute, second, s, "time");
        // 24 becomes 0, the start of the same reference day.
        return new Time(hour % 24, minute, second, timezone(m.group(4), s, "time"));
    }

    /**
     * Orders by point in time on the reference day; see the class comment.
     */
    public int compareTo(Time other) {
        return compareInstant(other);
    }

    /**
     * Returns this value plus the duration, as op:add-dayTimeDuration-to-time: the time of day,
     * wrapping around midnight.
     */
    public Time plus(Duration d) throws XQueryException {
        // shift yields a full dateTime, and keeping only its time drops the day carry: 23:00:00
        // plus PT2H gives 01:00:00.
        return shift(d).getTime();
    }

    /**
     * Returns this value minus the other, as a dayTimeDuration (op:subtract-times).
     */
    public DayTimeDuration minus(Time other) {
        return since(other);
    }

    /**
     * Returns the canonical form, for example 13:20:00.5Z.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTime(sb);
        appendTimezone(sb);
        return sb.toString();
    }
}
