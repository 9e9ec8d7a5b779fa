/*
 * Marker token with no accessors that separates fields in a token stream.
 */
package oracle.xml.xquery.tokens;

public interface FieldSeparatorToken extends Token
{
}
