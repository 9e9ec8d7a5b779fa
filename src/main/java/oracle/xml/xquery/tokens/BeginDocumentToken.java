/*
 * Start token of a document node, carrying its base and document URIs.
 */
package oracle.xml.xquery.tokens;

public interface BeginDocumentToken extends NodeToken
{
  public URIToken getBaseURI();
  public URIToken getDocumentURI();
}
