/*
 * Atomic token carrying a primitive boolean value.
 */
package oracle.xml.xquery.tokens;

public interface BooleanToken extends AtomicToken
{

  public boolean getBooleanValue();
}
