/*
 * Atomic token carrying a GDay value.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GDay;

public interface DayToken extends AtomicToken
{

  public GDay getGDayValue();
}
