/*
 * Marker token with no accessors that closes a tuple's tokens.
 */
package oracle.xml.xquery.tokens;

public interface EndTupleToken extends Token
{
}
