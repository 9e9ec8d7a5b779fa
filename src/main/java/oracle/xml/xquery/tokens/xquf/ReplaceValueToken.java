package oracle.xml.xquery.tokens.xquf;

/**
 * replaceValue primitive: the target's string value becomes getValue().
 */
public interface ReplaceValueToken extends TargetUpdatePrimitiveToken
{
  /**
   * The new string value; it is part of the token's equality.
   */
  public String getValue();
}
