package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryUpdateType;

/**
 * Opens the pending updates of the document that is to be stored at getURI().
 */
public interface BeginPutToken extends Token
{
  /**
   * The URI is the token's value and takes part in its equality.
   */
  public String getURI();

  /**
   * Only BeginPut compares its update type in equals.
   */
  public XQueryUpdateType getUpdateType();
}
