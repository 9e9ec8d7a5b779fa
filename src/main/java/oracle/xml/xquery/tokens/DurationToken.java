/*
 * Atomic token carrying a Duration value.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.Duration;

public interface DurationToken extends AtomicToken
{

  public Duration getDurationValue();
}
