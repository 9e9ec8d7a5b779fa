/*
 * Checks parsing, canonical printing, equality and ordering of general, year-month and day-time
 * durations. Each subtype's parse is passed by method reference to shared helpers that assert the
 * printed form or require an XQueryException. Values are normalized, carrying months into years
 * and seconds into larger units.
 */
package oracle.xml.xquery.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import oracle.xml.xquery.exceptions.XQueryException;

import org.junit.Test;

/**
 * Lexical forms, canonical forms, equality and order of the three duration types.
 */
public class DurationTest
{
    private interface Parser {
        Duration parse(String s) throws XQueryException;
    }

    private static void canonical(Parser p, String in, String out) throws XQueryException {
        assertEquals(in, out, p.parse(in).toString());
    }

    private static void rejected(Parser p, String in) {
        try {
            p.parse(in);
            fail("accepted " + in);
        } catch (XQueryException e) {
            // expected
        }
    }

    @Test
    public void acceptedFormsGiveCanonicalForms() throws XQueryException {
        canonical(Duration::parse, "P1Y2M3DT4H5M6.70S", "P1Y2M3DT4H5M6.7S");
        // 1 year and 14 months is 26 months, printed as 2 years 2 months.
        canonical(Duration::parse, "P1Y14M", "P2Y2M");
        // 90061 seconds is 86400 + 3600 + 60 + 1, that is one day, hour, minute and second.
        canonical(Duration::parse, "PT90061S", "P1DT1H1M1S");
        canonical(Duration::parse, "-P3DT4H", "-P3DT4H");
        canonical(Duration::parse, "-PT.5S", "-PT0.5S");
        // A zero general duration prints as PT0S. A zero year-month duration prints as P0M and
        // drops the sign.
        canonical(Duration::parse, "P0D", "PT0S");
        canonical(YearMonthDuration::parse, "P13M", "P1Y1M");
        canonical(YearMonthDuration::parse, "-P0Y", "P0M");
        canonical(DayTimeDuration::parse, "PT36H", "P1DT12H");
        canonical(DayTimeDuration::parse, "PT0.000S", "PT0S");
    }

    @Test
    public void invalidFormsAreRejected() {
        // At least one field is required, and a T must be followed by a time field.
        rejected(Duration::parse, "P");
        rejected(Duration::parse, "PT");
        rejected(Duration::parse, "P1YT");
        rejected(Duration::parse, "1Y");
        rejected(Duration::parse, "P-1Y");
        rejected(Duration::parse, "P1.5Y");
        // Fields must come in the fixed order years, months, days, then hours, minutes, seconds.
        rejected(Duration::parse, "P1M2Y");
        rejected(Duration::parse, "PT1H2D");
        rejected(Duration::parse, "P999999999999Y");
        // Each subtype rejects fields outside its own part.
        rejected(YearMonthDuration::parse, "P1Y1D");
        rejected(DayTimeDuration::parse, "P1MT1H");
    }

    @Test
    public void equalityOrderAndParts() throws XQueryException {
        assertEquals(Duration.parse("P1Y"), Duration.parse("P12M"));
        assertEquals(Duration.parse("PT24H").hashCode(), Duration.parse("P1D").hashCode());
        // Zero durations of different subtypes compare equal.
        assertEquals(YearMonthDuration.parse("P0M"), DayTimeDuration.parse("PT0S"));
        // 12 months is more than 11.
        assertTrue(Duration.parse("P1Y").compareTo(Duration.parse("P11M")) > 0);
        assertTrue(Duration.parse("-PT1S").compareTo(Duration.parse("PT0S")) < 0);
        Duration d = Duration.parse("-P1Y2M3DT4H5M6.5S");
        // Splitting a negative duration keeps the sign on both parts.
        assertEquals("-P1Y2M", d.getYearMonth().toString());
        assertEquals("-P3DT4H5M6.5S", d.getDayTime().toString());
    }
}
