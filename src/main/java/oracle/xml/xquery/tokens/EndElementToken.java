/*
 * Marker token with no accessors that closes an element's tokens.
 */
package oracle.xml.xquery.tokens;

public interface EndElementToken extends Token
{
}
