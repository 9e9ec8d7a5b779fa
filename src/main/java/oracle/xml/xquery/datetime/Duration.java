package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:duration value: a number of months and a number of seconds, both of the same sign.
 * Subclasses YearMonthDuration and DayTimeDuration hold only months or only seconds. Two
 * durations are equal when both numbers are equal, whatever their class (P0M equals PT0S).
 */
public class Duration implements Comparable<Duration>
{
    /**
     * Groups: 1 sign, 2 years, 3 months, 4 days, 5 the T, 6 hours, 7 minutes, 8 seconds. Seconds
     * may be written 5, 5. or .5. The pattern also matches a bare P, or a T with no field after
     * it; parseLexical rejects both.
     */
    private static final Pattern PATTERN = Pattern.compile(
        CalendarValue.WS + "(-)?P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?"
        + "(?:(T)(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d*)?|\\.\\d+)S)?)?" + CalendarValue.WS);

    private static final BigInteger TWELVE = BigInteger.valueOf(12);

    private final int m_months;
    private final BigDecimal m_seconds;

    /**
     * Creates a duration of the given months and seconds, which must not have opposite signs.
     */
    public Duration(int months, BigDecimal seconds) {
        m_months = months;
        m_seconds = seconds;
    }

    /**
     * Parses the lexical form of xs:duration, raising the cast error (FORG0001) if it is
     * invalid or too large (more than 2^31-1 months or 2^63-1 seconds).
     */
    public static Duration parse(String s) throws XQueryException {
        return parseLexical(s, true, true, "duration");
    }

    /**
     * Parses a duration, allowing the year-month fields, the day-time fields or both.
     */
    static Duration parseLexical(String s, boolean yearMonth, boolean dayTime, String typeName)
        throws XQueryException {
        Matcher m = CalendarValue.match(PATTERN, s, typeName);
        boolean hasYM = m.group(2) != null || m.group(3) != null;
        boolean hasTime = m.group(6) != null || m.group(7) != null || m.group(8) != null;
        boolean hasDT = m.group(4) != null || hasTime;
        // Rejects P or -P with no field, a T with no hour, minute or second after it, and fields
        // the target type does not allow.
        if ((!hasYM && !hasDT) || (m.group(5) != null && !hasTime)
            || (hasYM && !yearMonth) || (hasDT && !dayTime)) {
            throw CalendarValue.error(s, typeName);
        }
        // Years fold into months: P1Y2M gives 14.
        BigInteger months = number(m.group(2)).multiply(TWELVE).add(number(m.group(3)));
        // Days, hours and minutes fold into whole seconds: P1DT2H3M gives ((1*24+2)*60+3)*60 =
        // 93780.
        BigInteger whole = number(m.group(4)).multiply(BigInteger.valueOf(24))
            .add(number(m.group(6))).multiply(BigInteger.valueOf(60))
            .add(number(m.group(7))).multiply(BigInteger.valueOf(60));
        BigDecimal seconds = new BigDecimal(whole);
        if (m.group(8) != null) {
            seconds = seconds.add(new BigDecimal(m.group(8)));
        }
        // The bounds are checked on magnitudes, before the sign is applied, so both limits are
        // symmetric and -2^31 months is rejected too. The fraction does not count toward the
        // seconds bound. intValue below is then exact.
        if (months.bitLength() > 31 || seconds.toBigInteger().bitLength() > 63) {
            throw CalendarValue.error(s, typeName);
        }
        if (m.group(1) != null) {
            months = months.negate();
            seconds = seconds.negate();
        }
        return new Duration(months.intValue(), seconds);
    }

    private static BigInteger number(String digits) {
        return digits == null ? BigInteger.ZERO : new BigInteger(digits);
    }

    /** Returns all months of the duration (years times 12 plus months), signed. */
    public int getTotalMonths() {
        return m_months;
    }

    /** Returns all seconds of the duration (days, hours, minutes and seconds), signed. */
    public BigDecimal getTotalSeconds() {
        return m_seconds;
    }

    /**
     * Returns the year-month part; the day-time part is dropped.
     */
    public YearMonthDuration getYearMonth() {
        return new YearMonthDuration(m_months);
    }

    /**
     * Returns the day-time part; the year-month part is dropped.
     */
    public DayTimeDuration getDayTime() {
        return new DayTimeDuration(m_seconds);
    }

    /**
     * Orders by months, then by seconds. This is the XQuery order for two yearMonthDurations or
     * two dayTimeDurations; for other durations, which XQuery does not order, it is just a total
     * order consistent with equals.
     */
    public int compareTo(Duration other) {
        int c = Integer.compare(m_months, other.m_months);
        return c != 0 ? c : m_seconds.compareTo(other.m_seconds);
    }

    /**
     * Equal when months and seconds are equal, whatever the duration class.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Duration && compareTo((Duration) obj) == 0;
    }

    /** Consistent with equals. */
    @Override
    public final int hashCode() {
        // stripTrailingZeros makes 1.0 and 1.00 seconds hash alike, since compareTo finds them
        // equal.
        return m_months * 31 + m_seconds.stripTrailingZeros().hashCode();
    }

    /**
     * Returns the canonical form, for example -P1Y2M3DT4H5M6.5S; zero is PT0S.
     */
    @Override
    public String toString() {
        if (m_months == 0 && m_seconds.signum() == 0) {
            return "PT0S";
        }
        StringBuilder sb = new StringBuilder();
        // Both fields share a sign, so either one being negative makes the whole value negative.
        if (m_months < 0 || m_seconds.signum() < 0) {
            sb.append('-');
        }
        sb.append('P');
        int months = Math.abs(m_months);
        if (months >= 12) {
            sb.append(months / 12).append('Y');
        }
        if (months % 12 != 0) {
            sb.append(months % 12).append('M');
        }
        BigDecimal secs = m_seconds.abs();
        long whole = secs.longValue();
        if (whole >= 86400) {
            sb.append(whole / 86400).append('D');
        }
        // This is the seconds within the minute, fraction included. For 93785.5, whole is 93785
        // and s = 93785.5 - 93780 = 5.5, so the value prints as P1DT2H3M5.5S.
        BigDecimal s = secs.subtract(BigDecimal.valueOf(whole - whole % 60));
        // Whole days get no T: P1D (86400 seconds) prints without it.
        if (whole % 86400 >= 60 || s.signum() != 0) {
            sb.append('T');
            if (whole % 86400 >= 3600) {
                sb.append(whole / 3600 % 24).append('H');
            }
            if (whole % 3600 >= 60) {
                sb.append(whole / 60 % 60).append('M');
            }
            if (s.signum() != 0) {
                // toPlainString avoids exponent form: 10 seconds strips to 1E+1 but prints as 10.
                sb.append(s.stripTrailingZeros().toPlainString()).append('S');
            }
        }
        return sb.toString();
    }
}
