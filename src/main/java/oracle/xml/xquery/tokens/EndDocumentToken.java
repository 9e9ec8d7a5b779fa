/*
 * Marker token with no accessors that closes a document's tokens.
 */
package oracle.xml.xquery.tokens;

public interface EndDocumentToken extends Token
{
}
