/*
 * Builds a NOTATION token from a javax QName by splitting the name into a URI token, a local-name
 * string token and a prefix string token. Each of these is a plain token created with no type
 * profile. create returns the private Derived subclass when a profile is given; Derived then takes
 * its type from that profile through the context, while the plain class always reports NOTATION.
 */
package oracle.xml.xquery.tokens.basic;

import javax.xml.namespace.QName;

import oracle.xml.xquery.tokens.NotationToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.common.BEA_NotationToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * NOTATION token built from a javax QName; an empty URI or prefix is stored as null.
 */
public class Basic_NotationToken  extends BEA_NotationToken {

  public static NotationToken create(QName value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_NotationToken(value) : new Derived(value, type));
  }

  protected Basic_NotationToken(QName value) {
    // The empty URI and empty prefix become null, so the matching token fields are null rather
    // than empty tokens; the local part is wrapped as it is.
    String uri = Basic_QNameToken.emptyToNull(value.getNamespaceURI());
    String prefix = Basic_QNameToken.emptyToNull(value.getPrefix());
    // Example: QName("urn:x", "png", "n") gives URI token "urn:x", name "png" and prefix "n",
    // while QName("", "png", "") gives a null URI, the name "png" and a null prefix.
    m_uri = (uri == null) ? null : Basic_URIToken.create(uri, null);
    m_name = Basic_StringToken.create(value.getLocalPart(), null);
    m_prefix = (prefix == null) ? null : Basic_StringToken.create(prefix, null);
  }

  @Override
  public XQueryType getXQueryType(Context ctx) {
    return XQueryType.NOTATION;
  }

  @Override
  public final StringToken getName() {
    return m_name;
  }

  @Override
  public final StringToken getPrefix() {
    return m_prefix;
  }

  @Override
  public final URIToken getURI() {
    return m_uri;
  }

  private final URIToken m_uri;
  private final StringToken m_name;
  private final StringToken m_prefix;

  private static final class Derived  extends Basic_NotationToken  {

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
      // Instead of the fixed NOTATION type, looks up the profile's QName in the context's type
      // manager.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(QName value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }

}
