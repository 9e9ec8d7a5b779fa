package oracle.xml.xquery.tokens.types;

import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.types.XQueryType;

/**
 * Tells the XQuery type of a token.
 */
public interface TokenTypeMapper
{
  /**
   * @return the type of the token, or null when it is not known
   */
  public XQueryType getXQueryType(Token token);
}
