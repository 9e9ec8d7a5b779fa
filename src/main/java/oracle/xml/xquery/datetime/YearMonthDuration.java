package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:yearMonthDuration value: a signed number of months.
 */
public final class YearMonthDuration extends Duration
{
    /**
     * Creates a duration of the given number of months.
     */
    public YearMonthDuration(int months) {
        super(months, BigDecimal.ZERO);
    }

    /**
     * Parses the lexical form of xs:yearMonthDuration (only Y and M fields), raising the cast
     * error (FORG0001) if it is invalid.
     */
    public static YearMonthDuration parse(String s) throws XQueryException {
        // Only year and month fields are allowed, so the result loses no seconds.
        return new YearMonthDuration(parseLexical(s, true, false, "yearMonthDuration")
                                     .getTotalMonths());
    }

    /**
     * Returns the sum of the two durations (op:add-yearMonthDurations).
     *
     * @throws XQueryException FODT0002 if the months overflow
     */
    public YearMonthDuration plus(YearMonthDuration other) throws XQueryException {
        // The sum is taken as a double. Two ints add exactly there, and an out-of-range sum
        // reaches the overflow check in months instead of wrapping.
        return months((double) getTotalMonths() + other.getTotalMonths());
    }

    /**
     * Returns the duration times the factor, rounded to the nearest month with halves rounded
     * up (op:multiply-yearMonthDuration).
     *
     * @throws XQueryException FOCA0005 if the factor is NaN, FODT0002 if it is infinite or the
     *         months overflow
     */
    public YearMonthDuration times(double factor) throws XQueryException {
        // This is tested before multiplying because zero months times infinity is NaN, which would
        // raise FOCA0005 instead of FODT0002.
        if (Double.isInfinite(factor)) {
            throw XQueryDynamicException.DURATION_OVERFLOW.create();
        }
        return months(getTotalMonths() * factor);
    }

    /**
     * Returns the duration divided by the number, rounded like times
     * (op:divide-yearMonthDuration).
     *
     * @throws XQueryException FOCA0005 if the divisor is NaN, FODT0002 if it is zero or the
     *         months overflow
     */
    public YearMonthDuration divide(double divisor) throws XQueryException {
        // This also catches -0.0. A NaN divisor fails this test and becomes NaN in months, while
        // an infinite divisor gives zero months.
        if (divisor == 0) {
            throw XQueryDynamicException.DURATION_OVERFLOW.create();
        }
        return months(getTotalMonths() / divisor);
    }

    /**
     * Returns the ratio of the two durations (op:divide-yearMonthDuration-by-yearMonthDuration).
     *
     * @throws XQueryException FOAR0001 if the other duration is zero
     */
    public BigDecimal divide(YearMonthDuration other) throws XQueryException {
        if (other.getTotalMonths() == 0) {
            throw XQueryDynamicException.DIV_BY_ZERO.create();
        }
        // The ratio keeps 18 decimal places, half even: P1Y divided by P7M gives
        // 1.714285714285714286.
        return BigDecimal.valueOf(getTotalMonths())
            .divide(BigDecimal.valueOf(other.getTotalMonths()), 18, RoundingMode.HALF_EVEN);
    }

    private static YearMonthDuration months(double months) throws XQueryException {
        if (Double.isNaN(months)) {
            throw XQueryDynamicException.NAN_ARGUMENT.create();
        }
        // Halves round toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
        double rounded = Math.floor(months + 0.5);
        // Checked before the cast, which would otherwise clamp silently to the int range.
        if (rounded > Integer.MAX_VALUE || rounded < Integer.MIN_VALUE) {
            throw XQueryDynamicException.DURATION_OVERFLOW.create();
        }
        return new YearMonthDuration((int) rounded);
    }

    /**
     * Returns the canonical form, for example P1Y2M; zero is P0M.
     */
    @Override
    public String toString() {
        // Zero prints P0M here but PT0S as a plain Duration, though the two are equal.
        return getTotalMonths() == 0 ? "P0M" : super.toString();
    }
}
