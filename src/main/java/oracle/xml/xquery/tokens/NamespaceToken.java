/*
 * Namespace node token that also serves as a prefix-to-URI binding.
 */
package oracle.xml.xquery.tokens;

public interface NamespaceToken extends NodeToken, NamespaceBinding {
}
