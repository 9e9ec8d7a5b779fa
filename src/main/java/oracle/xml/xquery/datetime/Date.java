package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:date value: year, month, day and an optional timezone. Equality and ordering are those
 * of the xs:dateTime at 00:00:00 on that day; a missing timezone counts as UTC.
 */
public final class Date extends CalendarValue implements Comparable<Date>
{
    /**
     * Example: " 2004-05-12+02:00 ". The year may carry a minus sign and more than four digits.
     */
    private static final Pattern PATTERN =
        Pattern.compile(WS + YEAR + "-(\\d\\d)-(\\d\\d)" + TZ + WS);

    /**
     * Creates a date; the fields must form a valid date, the timezone is in minutes or null.
     */
    public Date(int year, int month, int day, Integer timezone) {
        // The time part is zero, so ordering matches the dateTime at 00:00:00.
        super(year, month, day, 0, 0, BigDecimal.ZERO, timezone);
    }

    /**
     * Parses the lexical form of xs:date, raising the cast error (FORG0001) if it is invalid.
     */
    public static Date parse(String s) throws XQueryException {
        Matcher m = match(PATTERN, s, "date");
        int year = year(m.group(1), s, "date");
        // The month is read first because the valid day range depends on it and on the year.
        int month = field(m.group(2), 1, 12, s, "date");
        return new Date(year, month, day(m.group(3), year, month, s, "date"),
                        timezone(m.group(4), s, "date"));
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
     * Orders by point in time; see the class comment.
     */
    public int compareTo(Date other) {
        return compareInstant(other);
    }

    /**
     * Returns this value plus the duration (op:add-yearMonthDuration-to-date and
     * op:add-dayTimeDuration-to-date): the date of the dateTime at 00:00:00 on this day plus the
     * duration.
     *
     * @throws XQueryException FODT0001 if the year goes out of range
     */
    public Date plus(Duration d) throws XQueryException {
        // shift keeps the timezone, and time-of-day is dropped: 2004-01-01 plus PT23H gives
        // 2004-01-01.
        return shift(d).getDateWithTimezone();
    }

    /**
     * Returns this value minus the other, as a dayTimeDuration (op:subtract-dates).
     */
    public DayTimeDuration minus(Date other) {
        // Differing timezones give part days: 2004-01-02Z minus 2004-01-01+02:00 is P1DT2H.
        return since(other);
    }

    /**
     * Returns the canonical form, for example 2004-05-12+02:00.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendYear(sb);
        sb.append('-');
        append2(sb, m_month);
        sb.append('-');
        append2(sb, m_day);
        appendTimezone(sb);
        return sb.toString();
    }
}
