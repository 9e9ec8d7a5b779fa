/*
 * Atomic token carrying a GMonthDay value.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GMonthDay;

public interface MonthDayToken extends AtomicToken
{

  public GMonthDay getGMonthDayValue();
}
