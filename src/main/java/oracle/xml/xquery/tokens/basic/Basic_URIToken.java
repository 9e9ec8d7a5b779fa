/*
 * Holds an anyURI value as a plain String and returns it unchanged from the getter. create builds
 * the base class when the type profile is null and the private Derived subclass otherwise. Only
 * Derived overrides the type methods, reading the QName from its profile and resolving the
 * XQueryType through the context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.tokens.common.BEA_URIToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * anyURI token; a Derived subclass is created only when a type profile is supplied.
 */
public class Basic_URIToken  extends BEA_URIToken {

  @Override
  public final String getURIValue() {
    return m_value;
  }
  
  public static URIToken create(String value, XQueryTypeProfile type) {
    // Basic_NotationToken calls this with a null profile, so the URI parts of notations are always
    // plain tokens.
    return ((type == null) ? new Basic_URIToken(value) : new Derived(value, type));
  }

  protected Basic_URIToken(String value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_URIToken  {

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
      // The type is resolved again on each call through the context passed in.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(String value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final String m_value;

}
