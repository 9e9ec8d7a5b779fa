/*
 * Marker token with no accessors that closes an attribute's tokens.
 */
package oracle.xml.xquery.tokens;

public interface EndAttributeToken extends Token
{
}
