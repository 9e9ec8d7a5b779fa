package oracle.xml.xquery.datetime;

import java.math.BigDecimal;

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
        return new YearMonthDuration(parseLexical(s, true, false, "yearMonthDuration")
                                     .getTotalMonths());
    }

    /**
     * Returns the canonical form, for example P1Y2M; zero is P0M.
     */
    @Override
    public String toString() {
        return getTotalMonths() == 0 ? "P0M" : super.toString();
    }
}
