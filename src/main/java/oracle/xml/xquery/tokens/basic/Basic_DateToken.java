/*
 * Carries a Date value as a token, in the same two-form layout as the other basic atomic tokens.
 * create builds the plain class for a null profile and the nested Derived for a non-null one.
 * Derived stores the profile, reports its type QName, and resolves the XQueryType from the
 * context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.Date;
import oracle.xml.xquery.tokens.DateToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DateToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

public class Basic_DateToken  extends BEA_DateToken {

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_DateToken#getDateValue()
   */
  @Override
  public final Date getDateValue() {
    return m_value;
  }
  
  public static DateToken create(Date value, XQueryTypeProfile type) {
    // For example, create(d, null) yields a token holding only d, while create(d, p) yields a
    // Derived whose type answers come from p.
    return ((type == null) ? new Basic_DateToken(value) : new Derived(value, type));
  }

  protected Basic_DateToken(Date value) {
    m_value = value;
  }

  private static class Derived extends Basic_DateToken {
    
    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DateToken#getTypeQName()
     */
    @Override
    public QNameToken getTypeQName() {
      // Reads the QName from the stored profile, which create ensures is non-null.
      return getTypeProfile().getTypeQName();
    }

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DateToken#getTypeProfile()
     */
    @Override
    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DateToken#getXQueryType(oracle.xml.xquery.xdbc.Context)
     */
    @Override
    public XQueryType getXQueryType(Context ctx) {
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(Date value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final Date m_value;

}
