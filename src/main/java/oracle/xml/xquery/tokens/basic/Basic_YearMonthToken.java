/*
 * Holds a GYearMonth value as a token and returns it unchanged from the getter. create picks the
 * plain class when the type profile is null and the private Derived subclass otherwise. Derived
 * answers type queries from its profile: the QName comes from the profile, and the XQueryType
 * comes from the context's type manager looked up by that QName.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GYearMonth;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.YearMonthToken;
import oracle.xml.xquery.tokens.common.BEA_YearMonthToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * gYearMonth token; a Derived subclass is created only when a type profile is supplied.
 */
public class Basic_YearMonthToken  extends BEA_YearMonthToken {

  @Override
  public final GYearMonth getGYearMonthValue() {
    return m_value;
  }
  
  public static YearMonthToken create(GYearMonth value, XQueryTypeProfile type) {
    // The profile decides only the class of the token; the value is stored the same way whichever
    // class is built.
    return ((type == null) ? new Basic_YearMonthToken(value) : new Derived(value, type));
  }

  protected Basic_YearMonthToken(GYearMonth value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_YearMonthToken  {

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
      // The type is looked up on every call, so the result follows the context that is passed in.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(GYearMonth value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final GYearMonth m_value;

}
