/*
 * Checks parsing, canonical printing, equality and ordering of the date, time and partial-date
 * types. Each type's static parse is passed by method reference to one of two helpers. The
 * canonical helper asserts the printed form, and the rejected helper requires an XQueryException.
 * Ordering tests compare values as points in time after timezone adjustment.
 */
package oracle.xml.xquery.datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.xml.xquery.exceptions.XQueryException;

import org.junit.Test;

/**
 * Lexical forms, canonical forms and ordering of the date and time types.
 */
public class CalendarValueTest
{
    /**
     * Lets one helper take any type's static parse method by method reference.
     */
    private interface Parser {
        Object parse(String s) throws XQueryException;
    }

    private static void canonical(Parser p, String in, String out) throws XQueryException {
        // The input is the assertion message, so a failure names the case that broke.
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
        canonical(Date::parse, "2004-05-12+02:00", "2004-05-12+02:00");
        // Surrounding whitespace is trimmed, and the -00:00 timezone prints as Z.
        canonical(Date::parse, " 2004-05-12-00:00\n", "2004-05-12Z");
        // Year 0000 is accepted and counts as a leap year, so February 29 is valid.
        canonical(Date::parse, "0000-02-29", "0000-02-29");
        canonical(Date::parse, "-0001-01-01", "-0001-01-01");
        // Hour 24 is allowed only as 24:00:00 and rolls over to midnight of the next day, here
        // into the next year.
        canonical(DateTime::parse, "2004-12-31T24:00:00Z", "2005-01-01T00:00:00Z");
        // Trailing zeros of the fraction are dropped. An all-zero fraction is dropped with its
        // point, as the next line shows.
        canonical(DateTime::parse, "2004-05-12T13:20:05.500+05:30", "2004-05-12T13:20:05.5+05:30");
        canonical(DateTime::parse, "2004-05-12T13:20:00.000", "2004-05-12T13:20:00");
        canonical(Time::parse, "24:00:00", "00:00:00");
        canonical(Time::parse, "01:02:00.040-14:00", "01:02:00.04-14:00");
        canonical(GYear::parse, "12345", "12345");
        canonical(GYear::parse, "-0044Z", "-0044Z");
        canonical(GYearMonth::parse, "2004-05+14:00", "2004-05+14:00");
        canonical(GMonth::parse, "--05", "--05");
        canonical(GMonthDay::parse, "--02-29", "--02-29");
        canonical(GDay::parse, "---31Z", "---31Z");
    }

    @Test
    public void invalidFormsAreRejected() {
        rejected(Date::parse, "2004-5-12");
        rejected(Date::parse, "02004-05-12");
        rejected(Date::parse, "2003-02-29");
        rejected(Date::parse, "2004-04-31");
        // Timezones are limited to plus or minus 14:00, so +14:01 and +15:00 both fail.
        rejected(Date::parse, "2004-05-12+14:01");
        rejected(Date::parse, "2004-05-12+15:00");
        rejected(Date::parse, "2004-05-12 Z");
        rejected(DateTime::parse, "2004-05-12T24:00:01");
        rejected(DateTime::parse, "2004-05-12T13:60:00");
        // Seconds cannot be left out of a dateTime.
        rejected(DateTime::parse, "2004-05-12T13:20");
        rejected(Time::parse, "13:20:60");
        rejected(Time::parse, "13:20:00.");
        rejected(GYear::parse, "99999999999");
        rejected(GYear::parse, "204");
        rejected(GYearMonth::parse, "2004-13");
        rejected(GMonth::parse, "--00");
        rejected(GMonthDay::parse, "--04-31");
        rejected(GDay::parse, "---32");
    }

    @Test
    public void equalityAndOrderFollowThePointInTime() throws XQueryException {
        DateTime a = DateTime.parse("2002-04-02T12:00:00-01:00");
        DateTime b = DateTime.parse("2002-04-02T17:00:00+04:00");
        // Both are 13:00Z: 12:00 at -01:00 plus one hour, and 17:00 at +04:00 minus four.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // No timezone counts as UTC.
        assertEquals(DateTime.parse("2000-01-01T00:00:00"), DateTime.parse("2000-01-01T00:00:00Z"));
        assertTrue(DateTime.parse("-0001-12-31T23:59:59Z")
                   .compareTo(DateTime.parse("0000-01-01T00:00:00Z")) < 0);
        // The +05:00 date begins at 2004-05-11T19:00Z, five hours before the Z date begins.
        assertTrue(Date.parse("2004-05-12+05:00").compareTo(Date.parse("2004-05-12Z")) < 0);
        // Times are placed on 1972-12-31, so 23:00-05:00 is 04:00Z of the next day.
        Time late = Time.parse("23:00:00-05:00");
        // 04:00Z stays on 1972-12-31, so it is a day earlier than the adjusted 23:00-05:00.
        assertNotEquals(late, Time.parse("04:00:00Z"));
        assertTrue(late.compareTo(Time.parse("04:00:00Z")) > 0);
        // Fractions compare by value, so .50 and .5 are equal and must hash alike.
        assertEquals(Time.parse("12:00:00.50"), Time.parse("12:00:00.5"));
        assertEquals(Time.parse("12:00:00.50").hashCode(), Time.parse("12:00:00.5").hashCode());
        assertTrue(Time.parse("12:00:00.5").compareTo(Time.parse("12:00:00.25")) > 0);
        // Day 2 at +10:00 is day 1 at 14:00Z, and day 1 at -14:00 is also day 1 at 14:00Z.
        assertEquals(GDay.parse("---02+10:00"), GDay.parse("---01-14:00"));
        // 2004+01:00 starts at 2003-12-31T23:00Z, an hour before 2004Z starts.
        assertTrue(GYear.parse("2004Z").compareTo(GYear.parse("2004+01:00")) > 0);
    }
}
