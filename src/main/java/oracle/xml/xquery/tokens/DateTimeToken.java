/*
 * Atomic token carrying a DateTime value.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.DateTime;

public interface DateTimeToken extends AtomicToken
{
  public DateTime getDateTimeValue();
}
