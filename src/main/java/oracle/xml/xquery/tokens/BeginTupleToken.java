/*
 * Marker token with no accessors that opens a tuple in a token stream.
 */
package oracle.xml.xquery.tokens;

public interface BeginTupleToken extends Token
{
}
