/*
 * Atomic token that is also a qualified name.
 */
package oracle.xml.xquery.tokens;

public interface QNameToken extends AtomicToken, QualifiedName {
  public String toString();
}
