/*
 * Atomic token carrying a Date value.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.Date;

public interface DateToken extends AtomicToken
{
  public Date getDateValue();
}
