package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GYearMonth;

/**
 * Token holding an xs:gYearMonth value.
 */
public interface YearMonthToken extends AtomicToken {

  /**
   * Get the GYearMonth value of the current yearMonth.
   * @return GYearMonth
   */
  public GYearMonth getGYearMonthValue();
  
}
