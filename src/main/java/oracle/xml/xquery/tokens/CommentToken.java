/*
 * Comment node token whose text is exposed as a string token.
 */
package oracle.xml.xquery.tokens;

public interface CommentToken extends NodeToken
{
  public StringToken getStringContent();
}
