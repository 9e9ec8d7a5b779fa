/*
 * Stores a QName as three strings: a URI, a local name and a prefix. The URI and the prefix go
 * through emptyToNull, while the local name is kept as given. create returns the private Derived
 * subclass when a type profile is given, and Derived resolves its type through the context.
 * emptyToNull is package-private, and the namespace and notation tokens use it for the same
 * normalization.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * QName token. An empty URI or prefix is stored as null, so a name without prefix serializes as
 * its local name alone.
 */
public class Basic_QNameToken  extends BEA_QNameToken {

  public static QNameToken create(String uri, String localName, String prefix, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_QNameToken(uri, localName, prefix) : new Derived(uri, localName, prefix, type));
  }

  protected Basic_QNameToken(String uri, String localName, String prefix) {
    m_uri = emptyToNull(uri);
    // The local name is not normalized, so an empty local name stays "".
    m_name = localName;
    m_prefix = emptyToNull(prefix);
  }

  @Override
  public final String getName() {
    return m_name;
  }

  @Override
  public final String getPrefix() {
    return m_prefix;
  }

  @Override
  public final String getURI() {
    return m_uri;
  }

  @Override
  public final boolean hasURI() {
    // Because of the normalization, this is false both for a null URI and for an empty one, e.g.
    // create("", "a", null, null).hasURI() is false.
    return m_uri != null;
  }

  @Override
  public final QNameToken materializeNamespaceBinding() {
    return this;
  }

  /**
   * Maps both null and "" to null and returns any other string unchanged, e.g. "p" stays "p".
   */
  static String emptyToNull(String s) {
    return (s == null || s.isEmpty()) ? null : s;
  }

  private final String m_uri;
  private final String m_name;
  private final String m_prefix;

  private static final class Derived  extends Basic_QNameToken  {

    @Override
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    @Override
    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    @Override
    public XQueryType getXQueryType(Context ctx) {
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(String uri, String localName, String prefix, XQueryTypeProfile type) {
      super(uri, localName, prefix);
      m_typeProfile = type;
    }
    
  }

}
