/*
 * Holds a binary value as a byte array and exposes it as a Base64 token. The static create methods
 * choose between two forms. With no type profile they return the plain class; otherwise they
 * return the nested Derived subclass, which stores the profile and answers type queries from it,
 * resolving its XQueryType through the context's type manager by the profile's type QName.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.Base64Token;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_Base64Token;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

public class Basic_Base64Token  extends BEA_Base64Token {

  @Override
  public final byte[] getBase64Value() {
    // Returns the stored array itself, not a copy, so changes made by a caller show up in the
    // token.
    return m_value;
  }
  
  public static Base64Token create(byte[] value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_Base64Token(value) : new Derived(value, type));
  }

  public static Base64Token create(String value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_Base64Token(value) : new Derived(value, type));
  }
  
  /**
   * Used only when create receives a non-null profile.
   */
  private static final class Derived  extends Basic_Base64Token  {

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_Base64Token#getTypeQName()
     */
    @Override
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }
    
    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_Base64Token#getTypeProfile()
     */
    @Override
    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }
    
    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_Base64Token#getXQueryType(oracle.xml.xquery.xdbc.Context)
     */
    @Override
    public XQueryType getXQueryType(Context ctx) {
      return ctx.getTypeManager().findType(getTypeQName());
    }

    private final XQueryTypeProfile m_typeProfile;
    
    Derived(byte[] value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
    Derived(String value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
  }
  
  protected Basic_Base64Token(byte[] value) {
    m_value = value;
  }

  protected Basic_Base64Token(String value) {
    // Each char is narrowed to its low 8 bits and no Base64 decoding happens, so "AB" becomes the
    // bytes 65 and 66.
    char[] chars = value.toCharArray();
    m_value = new byte[chars.length];
    for (int i = 0; i < chars.length; i++) {
      m_value[i] = ((byte) chars[i]);
    }
  }

  private final byte[] m_value;

}
