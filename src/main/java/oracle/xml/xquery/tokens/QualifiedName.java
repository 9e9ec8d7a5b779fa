/*
 * Namespace binding plus a local name, convertible to a canonical string, a javax QName, a QName
 * token or a materialized copy.
 */
package oracle.xml.xquery.tokens;

import javax.xml.namespace.QName;

public interface QualifiedName extends NamespaceBinding
{

  public String getName();

  public String canonicalString();

  public QName asQName();

  public QNameToken asQNameToken();

  public QualifiedName materializeQualifiedName();
}
