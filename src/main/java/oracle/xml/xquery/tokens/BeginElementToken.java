/*
 * Start token of an element node, carrying its qualified name.
 */
package oracle.xml.xquery.tokens;

public interface BeginElementToken extends NodeToken
{
  public QualifiedName getQName();
}
