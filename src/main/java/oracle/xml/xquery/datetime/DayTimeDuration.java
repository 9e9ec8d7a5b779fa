package oracle.xml.xquery.datetime;

import java.math.BigDecimal;
import java.math.RoundingMode;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * An xs:dayTimeDuration value: a signed number of seconds.
 */
public final class DayTimeDuration extends Duration
{
    /**
     * Creates a duration of the given number of seconds.
     */
    public DayTimeDuration(BigDecimal seconds) {
        // The month part of a dayTimeDuration is always zero.
        super(0, seconds);
    }

    /**
     * Parses the lexical form of xs:dayTimeDuration (only D, H, M and S fields), raising the
     * cast error (FORG0001) if it is invalid.
     */
    public static DayTimeDuration parse(String s) throws XQueryException {
        // Only the seconds of the parsed value are kept.
        return new DayTimeDuration(parseLexical(s, false, true, "dayTimeDuration")
                                   .getTotalSeconds());
    }

    /**
     * Returns the sum of the two durations (op:add-dayTimeDurations).
     *
     * @throws XQueryException FODT0002 if the seconds overflow
     */
    public DayTimeDuration plus(DayTimeDuration other) throws XQueryException {
        return seconds(getTotalSeconds().add(other.getTotalSeconds()));
    }

    /**
     * Returns the duration times the factor (op:multiply-dayTimeDuration).
     *
     * @throws XQueryException FOCA0005 if the factor is NaN, FODT0002 if it is infinite or the
     *         seconds overflow
     */
    public DayTimeDuration times(double factor) throws XQueryException {
        return seconds(getTotalSeconds().multiply(number(factor)));
    }

    /**
     * Returns the duration divided by the number, to 18 fraction digits
     * (op:divide-dayTimeDuration).
     *
     * @throws XQueryException FOCA0005 if the divisor is NaN, FODT0002 if it is zero or the
     *         seconds overflow
     */
    public DayTimeDuration divide(double divisor) throws XQueryException {
        // Division by zero, including -0.0, raises FODT0002 rather than a divide-by-zero error.
        if (divisor == 0) {
            throw XQueryDynamicException.DURATION_OVERFLOW.create();
        }
        // Must come before number(), which rejects infinity.
        if (Double.isInfinite(divisor)) {
            return new DayTimeDuration(BigDecimal.ZERO);
        }
        // Trailing zeros are stripped: PT10S div 4 gives 2.5 seconds, not 18 fraction digits.
        return seconds(getTotalSeconds().divide(number(divisor), 18, RoundingMode.HALF_EVEN)
                       .stripTrailingZeros());
    }

    /**
     * Returns the ratio of the two durations (op:divide-dayTimeDuration-by-dayTimeDuration).
     *
     * @throws XQueryException FOAR0001 if the other duration is zero
     */
    public BigDecimal divide(DayTimeDuration other) throws XQueryException {
        if (other.getTotalSeconds().signum() == 0) {
            throw XQueryDynamicException.DIV_BY_ZERO.create();
        }
        // Not stripped, so the result keeps scale 18: PT1H div PT30M gives 2.000000000000000000.
        return getTotalSeconds().divide(other.getTotalSeconds(), 18, RoundingMode.HALF_EVEN);
    }

    private static BigDecimal number(double d) throws XQueryException {
        if (Double.isNaN(d)) {
            throw XQueryDynamicException.NAN_ARGUMENT.create();
        }
        if (Double.isInfinite(d)) {
            throw XQueryDynamicException.DURATION_OVERFLOW.create();
        }
        // valueOf goes through Double.toString, so 0.1 becomes exactly 0.1 rather than its binary
        // expansion.
        return BigDecimal.valueOf(d);
    }

    private static DayTimeDuration seconds(BigDecimal seconds) throws XQueryException {
        // Only the whole seconds must fit in a long; the fraction does not count.
        if (seconds.toBigInteger().bitLength() > 63) {
            throw XQueryDynamicException.DURATION_OVERFLOW.create();
        }
        return new DayTimeDuration(seconds);
    }
}
