/*
 * Processing-instruction node token with a base URI, string content and a qualified name.
 */
package oracle.xml.xquery.tokens;

public interface PIToken extends NodeToken
{
  public URIToken getBaseURI();

  public StringToken getStringContent();

  public QualifiedName getQName();
}
