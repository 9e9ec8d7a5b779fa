package oracle.xml.xquery.datetime;

import java.math.BigDecimal;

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
        super(0, seconds);
    }

    /**
     * Parses the lexical form of xs:dayTimeDuration (only D, H, M and S fields), raising the
     * cast error (FORG0001) if it is invalid.
     */
    public static DayTimeDuration parse(String s) throws XQueryException {
        return new DayTimeDuration(parseLexical(s, false, true, "dayTimeDuration")
                                   .getTotalSeconds());
    }
}
