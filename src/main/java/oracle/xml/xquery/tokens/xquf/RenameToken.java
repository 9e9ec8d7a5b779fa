package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.tokens.QNameToken;

/**
 * rename primitive: the target gets the name getNewName().
 */
public interface RenameToken extends TargetUpdatePrimitiveToken
{
  /**
   * The new name is the token's value and takes part in equality.
   */
  public QNameToken getNewName();
}
