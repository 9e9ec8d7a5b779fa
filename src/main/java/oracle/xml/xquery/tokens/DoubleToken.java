/*
 * Atomic token carrying a primitive double value.
 */
package oracle.xml.xquery.tokens;

public interface DoubleToken extends AtomicToken
{

  public double getDoubleValue();
}
