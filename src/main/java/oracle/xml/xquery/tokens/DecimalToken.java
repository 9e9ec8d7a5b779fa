/*
 * Atomic token carrying a BigDecimal value.
 */
package oracle.xml.xquery.tokens;

import java.math.BigDecimal;

public interface DecimalToken extends AtomicToken
{
  public BigDecimal getDecimalValue();
}
