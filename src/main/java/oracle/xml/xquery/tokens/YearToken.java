package oracle.xml.xquery.tokens;

import oracle.xml.xquery.datetime.GYear;

/**
 * Token holding an xs:gYear value.
 */
public interface YearToken extends AtomicToken {
  
  /**
   * Get the GYear value of the current Year
   * @return GYear
   */
  public GYear getGYearValue();

}
