/*
 * Atomic token carrying a GMonth value.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GMonth;

public interface MonthToken extends AtomicToken
{
  public GMonth getGMonthValue();
}
