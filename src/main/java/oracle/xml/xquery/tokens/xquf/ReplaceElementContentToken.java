package oracle.xml.xquery.tokens.xquf;

/**
 * replaceElementContent primitive: the target element's children become one text node holding
 * getValue().
 */
public interface ReplaceElementContentToken extends TargetUpdatePrimitiveToken
{
  /**
   * The text of the single new child; it takes part in equality.
   */
  public String getValue();
}
