/*
 * Base of single-value tokens, each able to render its value as a string.
 */
package oracle.xml.xquery.tokens;

public interface AtomicToken extends Token
{
  public String serialize();
  public abstract String serialize(boolean flag);
}
