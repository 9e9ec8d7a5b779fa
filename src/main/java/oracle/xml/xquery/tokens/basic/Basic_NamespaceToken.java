/*
 * Represents a namespace node as a prefix and URI pair tied to an Identifier. The constructor maps
 * an empty string to null for both the prefix and the URI, so a caller sees null rather than "".
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.Identifier;
import oracle.xml.xquery.tokens.NamespaceToken;
import oracle.xml.xquery.tokens.common.BEA_NamespaceToken;

/**
 * Namespace node token; an empty prefix or URI is stored as null.
 */
public class Basic_NamespaceToken  extends BEA_NamespaceToken {

  @Override
  public final String getPrefix() {
    return m_prefix;
  }

  @Override
  public final String getURI() {
    return m_uri;
  }

  @Override
  public final NamespaceToken materializeNamespaceBinding() {
    // Both fields are final Strings, so this token can stand as its own materialized binding
    // without being copied.
    return this;
  }

  public static NamespaceToken create(String prefix, String uri, Identifier idant) {
    return new Basic_NamespaceToken(prefix, uri, idant);
  }

  private Basic_NamespaceToken(String prefix, String uri, Identifier idant) {
    super(idant);
    m_prefix = Basic_QNameToken.emptyToNull(prefix);
    m_uri = Basic_QNameToken.emptyToNull(uri);
  }

  private final String m_prefix;
  private final String m_uri;

}
