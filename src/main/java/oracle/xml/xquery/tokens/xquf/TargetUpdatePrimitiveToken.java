package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.Token;

/**
 * Pending update primitive that acts on one target node.
 */
public interface TargetUpdatePrimitiveToken extends Token
{
  /**
   * Put markers do not implement this interface, because they have no target.
   */
  public Identifier getTarget();
}
