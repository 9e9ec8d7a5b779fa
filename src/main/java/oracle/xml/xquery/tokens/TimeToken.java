/*
 * Atomic token carrying a Time value.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.Time;

public interface TimeToken extends AtomicToken
{

  public Time getTimeValue();
}
