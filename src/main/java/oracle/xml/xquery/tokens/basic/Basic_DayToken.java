/*
 * Holds a GDay value as a token. create returns the plain class when no type profile is supplied
 * and a Derived instance otherwise. Derived is a final nested class that keeps the profile and
 * routes getTypeQName, getTypeProfile and getXQueryType through it; getXQueryType looks the
 * profile's type QName up in the context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.tokens.DayToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_DayToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

public class Basic_DayToken  extends BEA_DayToken {

  /* (non-Javadoc)
   * @see oracle.xml.xquery.tokens.common.BEA_DayToken#getGDayValue()
   */
  @Override
  public final GDay getGDayValue() {
    return m_value;
  }
  
  public static DayToken create(GDay value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_DayToken(value) : new Derived(value, type));
  }

  /**
   * Stores the GDay by reference. The constructor is protected so that subclasses can pass the
   * value up.
   */
  protected Basic_DayToken(GDay value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_DayToken  {
    
    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DayToken#getTypeQName()
     */
    @Override
    public QNameToken getTypeQName() {
      return getTypeProfile().getTypeQName();
    }

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DayToken#getTypeProfile()
     */
    @Override
    public XQueryTypeProfile getTypeProfile() {
      return m_typeProfile;
    }

    /* (non-Javadoc)
     * @see oracle.xml.xquery.tokens.common.BEA_DayToken#getXQueryType(oracle.xml.xquery.xdbc.Context)
     */
    @Override
    public XQueryType getXQueryType(Context ctx) {
      // Performs the lookup on each call rather than caching the result.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(GDay value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final GDay m_value;

}
