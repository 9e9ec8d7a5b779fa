package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Shared base of the date and time values. Every value is held as a full date and time (year,
 * month, day, hour, minute, second) plus an optional timezone; the parts a type lacks hold the
 * reference values of XQuery F&amp;O (year 1972, month 12, day 31 or 1, time 00:00:00), so that
 * equality and ordering of every type are those of the matching xs:dateTime.
 * <p>
 * Years follow XML Schema 1.1: year 0000 exists and is a leap year (1 BCE).
 * <p>
 * A value without a timezone is compared as if its timezone were UTC: the callers supply no
 * implicit timezone.
 */
abstract class CalendarValue
{
    /** Optional leading and trailing XML white space of a lexical form. */
    static final String WS = "[ \\t\\r\\n]*";
    /** Year group: an optional minus and at least four digits. */
    static final String YEAR = "(-?\\d{4,})";
    /** Timezone group: Z or +hh:mm / -hh:mm, optional. */
    static final String TZ = "(Z|[+-]\\d\\d:\\d\\d)?";

    /**
     * Exclusive upper bound of the seconds field; 60 itself is rejected.
     */
    private static final BigDecimal SIXTY = BigDecimal.valueOf(60);

    /**
     * May be zero or negative; year 0 is 1 BCE.
     */
    final int m_year;
    final int m_month;
    final int m_day;
    final int m_hour;
    final int m_minute;
    final BigDecimal m_second;
    /**
     * Minutes east of UTC; parsing keeps it within -840 to 840. Null means no timezone.
     */
    final Integer m_timezone;

    CalendarValue(int year, int month, int day, int hour, int minute, BigDecimal second,
                  Integer timezone) {
        m_year = year;
        m_month = month;
        m_day = day;
        m_hour = hour;
        m_minute = minute;
        m_second = second;
        m_timezone = timezone;
    }

    /**
     * Returns the timezone as an offset from UTC in minutes, or null when the value has none.
     */
    public Integer getTimezone() {
        return m_timezone;
    }

    /** Returns the hour, 0 to 23. */
    public int getHour() {
        return m_hour;
    }

    /** Returns the minute. */
    public int getMinute() {
        return m_minute;
    }

    /** Returns the second, with its fraction. */
    public BigDecimal getSecond() {
        return m_second;
    }

    /**
     * Returns the date and time of this value in the given timezone (minutes, or null for
     * none), as fn:adjust-dateTime-to-timezone gives them: a value with a timezone moves to the
     * same point in time in the new one; one without takes the new timezone as it is.
     *
     * @throws XQueryException FODT0001 if the year goes out of range
     */
    public DateTime adjustTo(Integer timezone) throws XQueryException {
        // With no timezone on either side the fields are kept and only the timezone is set.
        // Otherwise the value moves by the difference: 10:00-05:00 to +02:00 shifts by (120 + 300)
        // * 60 = 25200 s and gives 17:00+02:00.
        DateTime d = m_timezone == null || timezone == null
            ? new DateTime(m_year, m_month, m_day, m_hour, m_minute, m_second, null)
            : shift(new DayTimeDuration(BigDecimal.valueOf((timezone - m_timezone) * 60L)));
        // shift keeps the old timezone, so the new one is set here.
        return new DateTime(d.m_year, d.m_month, d.m_day, d.m_hour, d.m_minute, d.m_second,
                            timezone);
    }

    /**
     * Returns the point in time in seconds from 1970-01-01T00:00:00Z; no timezone counts as UTC.
     */
    private BigDecimal instant() {
        // Example: 1970-01-02T01:00:00+01:00 gives 86400 + 3600 - 3600 = 86400 seconds.
        long secs = daysFromCivil(m_year, m_month, m_day) * 86400L
            + m_hour * 3600L + m_minute * 60L;
        if (m_timezone != null) {
            secs -= m_timezone * 60L;
        }
        return BigDecimal.valueOf(secs).add(m_second);
    }

    /**
     * Orders two values of the same type by their point in time.
     */
    final int compareInstant(CalendarValue other) {
        return instant().compareTo(other.instant());
    }

    /**
     * Equal when of the same class and at the same point in time (see the class comment on
     * missing timezones).
     */
    @Override
    public final boolean equals(Object obj) {
        // Because the class must match, a Date and a DateTime at the same instant are never equal.
        return obj != null && obj.getClass() == getClass()
            && compareInstant((CalendarValue) obj) == 0;
    }

    /** Consistent with equals. */
    @Override
    public final int hashCode() {
        // Stripping zeros makes 5.0 and 5.00 seconds hash alike, since compareTo treats them as
        // equal.
        return instant().stripTrailingZeros().hashCode();
    }

    // ---------------------------------------------------------------- parsing

    /**
     * Matches s against the pattern (white space around it is allowed) or raises the cast error
     * naming the type.
     */
    static Matcher match(Pattern p, String s, String typeName) throws XQueryException {
        Matcher m = p.matcher(s);
        if (!m.matches()) {
            throw error(s, typeName);
        }
        return m;
    }

    static XQueryException error(String s, String typeName) {
        return XQueryDynamicException.BAD_CAST_OR_CTOR_VAL.create(s, typeName);
    }

    /**
     * Reads a year: more than four digits may not start with 0, and it must fit in an int.
     */
    static int year(String y, String s, String typeName) throws XQueryException {
        // The sign is dropped only for the leading-zero rule: "-0001" is accepted, "-00001" is
        // rejected.
        String digits = y.startsWith("-") ? y.substring(1) : y;
        BigInteger v = new BigInteger(y);
        // A bit length above 31 means the value is outside the int range.
        if ((digits.length() > 4 && digits.charAt(0) == '0') || v.bitLength() > 31) {
            throw error(s, typeName);
        }
        return v.intValue();
    }

    /**
     * Reads a two-digit field and checks that it lies in [min, max].
     */
    static int field(String f, int min, int max, String s, String typeName)
        throws XQueryException {
        // The pattern guarantees two digits here, so parseInt cannot fail.
        int v = Integer.parseInt(f);
        if (v < min || v > max) {
            throw error(s, typeName);
        }
        return v;
    }

    /**
     * Reads a day, which must exist in the month of the given year.
     */
    static int day(String f, int year, int month, String s, String typeName)
        throws XQueryException {
        return field(f, 1, daysInMonth(year, month), s, typeName);
    }

    /**
     * Reads seconds "ss" or "ss.fff", below 60.
     */
    static BigDecimal second(String f, String s, String typeName) throws XQueryException {
        BigDecimal v = new BigDecimal(f);
        if (v.compareTo(SIXTY) >= 0) {
            throw error(s, typeName);
        }
        return v;
    }

    /**
     * Checks that hour 24 only appears as 24:00:00.
     */
    static void checkHour24(int hour, int minute, BigDecimal second, String s, String typeName)
        throws XQueryException {
        // 24:00:00.000 passes, because a zero of any scale has signum 0.
        if (hour == 24 && (minute != 0 || second.signum() != 0)) {
            throw error(s, typeName);
        }
    }

    /**
     * Reads an optional timezone, in minutes: at most 14:00 either way; -00:00 is UTC.
     */
    static Integer timezone(String tz, String s, String typeName) throws XQueryException {
        if (tz == null) {
            return null;
        }
        if (tz.equals("Z")) {
            return 0;
        }
        // The form is [+-]hh:mm: characters 1-2 are hours and 4-5 are minutes.
        int h = field(tz.substring(1, 3), 0, 14, s, typeName);
        int m = field(tz.substring(4, 6), 0, 59, s, typeName);
        if (h == 14 && m != 0) {
            throw error(s, typeName);
        }
        int minutes = h * 60 + m;
        // -00:00 gives 0, the same as Z, so it prints back as Z.
        return tz.charAt(0) == '-' ? -minutes : minutes;
    }

    // ---------------------------------------------------------------- calendar

    static boolean isLeapYear(int year) {
        // Java's % keeps zero remainders for negative years, so 0, -4 and -400 are leap years.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    static int daysInMonth(int year, int month) {
        switch (month) {
        case 2:
            return isLeapYear(year) ? 29 : 28;
        case 4: case 6: case 9: case 11:
            return 30;
        default:
            return 31;
        }
    }

    /**
     * Days from 1970-01-01 to the given proleptic Gregorian date (year 0 = 1 BCE).
     */
    static long daysFromCivil(long y, int m, int d) {
        // Years are counted from March so that the leap day falls last; January and February
        // belong to the previous year. Check: 1970-01-01 gives y=1969, era=4, yoe=369, doy=306,
        // doe=135080, and 584388 + 135080 - 719468 = 0.
        y -= m <= 2 ? 1 : 0;
        // floorDiv keeps yoe within 0..399 for negative years: y=-1 gives era -1, yoe 399.
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /**
     * The inverse of daysFromCivil: returns {year, month, day}.
     */
    static long[] civilFromDays(long z) {
        // Inverse of daysFromCivil; 719468 moves day 0 to 0000-03-01.
        z += 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        long d = doy - (153 * mp + 2) / 5 + 1;
        long m = mp < 10 ? mp + 3 : mp - 9;
        return new long[] { yoe + era * 400 + (m <= 2 ? 1 : 0), m, d };
    }

    // ---------------------------------------------------------------- arithmetic

    private static final BigDecimal SECONDS_PER_DAY = BigDecimal.valueOf(86400);

    /**
     * Returns this value's date and time, in its own timezone, moved by the months and then by
     * the seconds of the duration. Adding months keeps the day, or takes the last day of the
     * month if the month is shorter, as XQuery F&amp;O adds durations to dates.
     *
     * @throws XQueryException FODT0001 if the year goes out of range
     */
    final DateTime shift(Duration d) throws XQueryException {
        // Months are counted from year 0. 2004-01-31 plus P1M gives month 2 of 2004, and the day
        // becomes min(31, 29) = 29.
        long months = (long) m_year * 12 + (m_month - 1) + d.getTotalMonths();
        long year = Math.floorDiv(months, 12);
        int month = Math.floorMod(months, 12) + 1;
        // Checked before the int cast in daysInMonth.
        checkYear(year);
        int day = Math.min(m_day, daysInMonth((int) year, month));
        BigDecimal total = BigDecimal.valueOf(daysFromCivil(year, month, day) * 86400L
            + m_hour * 3600L + m_minute * 60L).add(m_second).add(d.getTotalSeconds());
        // FLOOR keeps rest within [0, 86400) for totals before 1970, taking the earlier day.
        long days = total.divide(SECONDS_PER_DAY, 0, RoundingMode.FLOOR).longValue();
        BigDecimal rest = total.subtract(BigDecimal.valueOf(days * 86400L));
        // intValue drops the fraction. Subtracting the whole minutes (secs - secs % 60) leaves the
        // second with its fraction.
        int secs = rest.intValue();
        long[] ymd = civilFromDays(days);
        // The seconds can carry the date across a year boundary, so the year is checked again.
        checkYear(ymd[0]);
        return new DateTime((int) ymd[0], (int) ymd[1], (int) ymd[2], secs / 3600, secs / 60 % 60,
                            rest.subtract(BigDecimal.valueOf(secs - secs % 60)), m_timezone);
    }

    private static void checkYear(long year) throws XQueryException {
        // The cast changes the value exactly when the year is outside the int range.
        if (year != (int) year) {
            throw XQueryDynamicException.DATETIME_OVERFLOW.create();
        }
    }

    /**
     * Returns the time from other to this value, the difference of their points in time.
     */
    final DayTimeDuration since(CalendarValue other) {
        // Works on instants, so a missing timezone counts as UTC.
        return new DayTimeDuration(instant().subtract(other.instant()));
    }

    // ---------------------------------------------------------------- formatting

    /**
     * Appends the year with at least four digits, with a minus sign when negative.
     */
    final void appendYear(StringBuilder sb) {
        if (m_year < 0) {
            sb.append('-');
        }
        // Taking the absolute value as a long avoids overflow at Integer.MIN_VALUE.
        String digits = Long.toString(Math.abs((long) m_year));
        for (int i = digits.length(); i < 4; i++) {
            sb.append('0');
        }
        sb.append(digits);
    }

    static void append2(StringBuilder sb, int v) {
        if (v < 10) {
            sb.append('0');
        }
        sb.append(v);
    }

    /**
     * Appends hh:mm:ss with the fraction of the second, if any, without trailing zeros.
     */
    final void appendTime(StringBuilder sb) {
        append2(sb, m_hour);
        sb.append(':');
        append2(sb, m_minute);
        sb.append(':');
        // Pads the whole seconds to two digits: 5.5 prints as 05.5.
        if (m_second.compareTo(BigDecimal.TEN) < 0) {
            sb.append('0');
        }
        // Zero of any scale prints as "0" (so "00"); otherwise 7.50 prints as 7.5.
        sb.append(m_second.signum() == 0 ? "0"
                  : m_second.stripTrailingZeros().toPlainString());
    }

    /**
     * Appends the timezone as Z or +hh:mm / -hh:mm; nothing when there is none.
     */
    final void appendTimezone(StringBuilder sb) {
        if (m_timezone == null) {
            return;
        }
        int tz = m_timezone;
        if (tz == 0) {
            sb.append('Z');
            return;
        }
        sb.append(tz < 0 ? '-' : '+');
        // Example: -330 minutes prints as -05:30.
        append2(sb, Math.abs(tz) / 60);
        sb.append(':');
        append2(sb, Math.abs(tz) % 60);
    }
}
