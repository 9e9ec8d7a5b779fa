package oracle.xml.xquery.tokens.xquf;

import oracle.xml.xquery.runtime.util.TokenBuffer;

/**
 * Insert or replace-node primitive; the content holds the nodes to put in.
 */
public interface NodeListUpdatePrimitiveToken extends TargetUpdatePrimitiveToken
{
  /**
   * The buffer holds the nodes to insert, or the nodes that replace the target.
   */
  public TokenBuffer getContent();
}
