/*
 * Atomic token carrying a Java string value.
 */
package oracle.xml.xquery.tokens;

public interface StringToken extends AtomicToken
{
  public String getStringValue();
}
