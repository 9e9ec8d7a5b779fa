/*
 * Atomic token carrying a primitive float value.
 */
package oracle.xml.xquery.tokens;

public interface FloatToken extends AtomicToken
{
  public float getFloatValue();
}
