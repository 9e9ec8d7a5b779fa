/*
 * Wraps a DateTime value as a token. create returns the plain class when the type profile is null
 * and the nested Derived otherwise. Derived keeps the profile and overrides the type queries to
 * answer from it, looking up the XQueryType in the context's type manager by the profile's type
 * QName.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.DateTime;
import oracle.xml.xquery.tokens.DateTimeToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DateTimeToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

public class Basic_DateTimeToken  extends BEA_DateTimeToken {

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_DateTimeToken#getDateTimeValue()
   */
  @Override
  public final DateTime getDateTimeValue() {
    return m_value;
  }
  
  public static DateTimeToken create(DateTime value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_DateTimeToken(value) : new Derived(value, type));
  }

  /**
   * Protected, so subclasses outside this file can reuse the value storage. The value is stored by
   * reference, with no copy and no null check.
   */
  protected Basic_DateTimeToken(DateTime value) {
    m_value = value;
  }

  private static class Derived extends Basic_DateTimeToken {
    
    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DateTimeToken#getTypeQName()
     */
    @Override
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DateTimeToken#getTypeProfile()
     */
    @Override
    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DateTimeToken#getXQueryType(oracle.xml.xquery.xdbc.Context)
     */
    @Override
    public XQueryType getXQueryType(Context ctx) {
      // Resolves the type afresh on every call; nothing is cached.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(DateTime value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final DateTime m_value;

}
