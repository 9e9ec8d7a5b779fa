/*
 * A boolean token whose untyped values are two shared constants, TRUE and FALSE. create returns
 * one of them when no profile is given. Otherwise it builds a Derived instance that keeps the
 * profile and resolves its XQueryType by the profile's type QName through the context's type
 * manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.BooleanToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_BooleanToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

public class Basic_BooleanToken  extends BEA_BooleanToken {

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_BooleanToken#getBooleanValue()
   */
  @Override
  public final boolean getBooleanValue() {
    return m_value;
  }
  
  public static BooleanToken create(boolean value, XQueryTypeProfile type) {
    // For example, create(true, null) returns the TRUE constant itself on every call, while
    // create(true, p) allocates a new Derived carrying p.
    return ((type == null) ? ((value) ? TRUE : FALSE) : new Derived(value, type));
  }

  /**
   * Private, so outside code obtains tokens only through create or the two constants.
   */
  private Basic_BooleanToken(boolean value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_BooleanToken  {

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_BooleanToken#getTypeQName()
     */
    @Override
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }
    
    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_BooleanToken#getTypeProfile()
     */
    @Override
    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }
    
    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_BooleanToken#getXQueryType(oracle.xml.xquery.xdbc.Context)
     */
    @Override
    public XQueryType getXQueryType(Context ctx) {
      return ctx.getTypeManager().findType(getTypeQName());
    }

    private final XQueryTypeProfile m_typeProfile;
    
    Derived(boolean value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
  }
  
  private final boolean m_value;
  
  /**
   * Built when the class is initialized, so they exist before create can return them.
   */
  public static final BooleanToken TRUE  = new Basic_BooleanToken(true);
  public static final BooleanToken FALSE = new Basic_BooleanToken(false);

}
