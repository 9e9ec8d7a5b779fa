package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:dateTime value with an optional timezone. Equality and ordering compare the points in
 * time; a missing timezone counts as UTC.
 */
public final class DateTime extends CalendarValue implements Comparable<DateTime>
{
    /**
     * A fraction needs at least one digit after the dot.
     */
    private static final Pattern PATTERN =
        Pattern.compile(WS + YEAR + "-(\\d\\d)-(\\d\\d)T(\\d\\d):(\\d\\d):(\\d\\d(?:\\.\\d+)?)"
                        + TZ + WS);

    /**
     * Creates a dateTime; the fields must form a valid date and a time below 24:00:00, the
     * timezone is in minutes or null.
     */
    public DateTime(int year, int month, int day, int hour, int minute, BigDecimal second,
                    Integer timezone) {
        super(year, month, day, hour, minute, second, timezone);
    }

    /**
     * Parses the lexical form of xs:dateTime, raising the cast error (FORG0001) if it is
     * invalid. T24:00:00 becomes 00:00:00 of the next day.
     */
    public static DateTime parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "dateTime");
        int year = year(m.group(1), s, "dateTime");
        int month = field(m.group(2), 1, 12, s, "dateTime");
        int day = day(m.group(3), year, month, s, "dateTime");
        // 24 is allowed only so that 24:00:00 can be handled below.
        int hour = field(m.group(4), 0, 24, s, "dateTime");
        int minute = field(m.group(5), 0, 59, s, "dateTime");
        BigDecimal second = second(m.group(6), s, "dateTime");
        // Must run before the hour-24 branch, which assumes minute and second are zero.
        checkHour24(hour, minute, second, s, "dateTime");
        Integer tz = timezone(m.group(7), s, "dateTime");
        if (hour == 24) {
            // Day arithmetic carries across month and year ends: 1999-12-31T24:00:00 becomes
            // 2000-01-01T00:00:00.
            long[] next = civilFromDays(daysFromCivil(year, month, day) + 1);
            // Only the largest int year can overflow here.
            if (next[0] > Integer.MAX_VALUE) {
                throw error(s, "dateTime");
            }
            // second is zero by checkHour24, but it keeps its parsed scale.
            return new DateTime((int) next[0], (int) next[1], (int) next[2], 0, 0, second, tz);
        }
        return new DateTime(year, month, day, hour, minute, second, tz);
    }

    /** Returns the year. */
    public int getYear() {
        return m_year;
    }

    /** Returns the month, 1 to 12. */
    public int getMonth() {
        return m_month;
    }

    /** Returns the day of the month. */
    public int getDay() {
        return m_day;
    }

    /**
     * Returns the time part, with this value's timezone.
     */
    public Time getTime() {
        return new Time(m_hour, m_minute, m_second, m_timezone);
    }

    /**
     * Returns the date part, with this value's timezone (the fields are not adjusted).
     */
    public Date getDateWithTimezone() {
        // Example: 2004-01-01T23:00:00-05:00 gives 2004-01-01-05:00, not the UTC date.
        return new Date(m_year, m_month, m_day, m_timezone);
    }

    /**
     * Orders by point in time; see the class comment.
     */
    public int compareTo(DateTime other) {
        return compareInstant(other);
    }

    /**
     * Returns this value plus the duration (op:add-yearMonthDuration-to-dateTime and
     * op:add-dayTimeDuration-to-dateTime).
     *
     * @throws XQueryException FODT0001 if the year goes out of range
     */
    public DateTime plus(Duration d) throws XQueryException {
        // The result keeps this value's timezone.
        return shift(d);
    }

    /**
     * Returns this value minus the other, as a dayTimeDuration (op:subtract-dateTimes).
     */
    public DayTimeDuration minus(DateTime other) {
        // A missing timezone counts as UTC on either side.
        return since(other);
    }

    /**
     * Returns the canonical form, for example 2004-05-12T13:20:00.5+02:00.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendYear(sb);
        sb.append('-');
        append2(sb, m_month);
        sb.append('-');
        append2(sb, m_day);
        sb.append('T');
        appendTime(sb);
        appendTimezone(sb);
        return sb.toString();
    }
}
