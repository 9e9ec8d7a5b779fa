/*
 * Holds a GMonth value as a token and returns it unchanged from the getter. create returns the
 * plain class for a null type profile and the private Derived subclass otherwise. Derived gives
 * its type QName from the profile and finds its XQueryType by looking that name up in the
 * context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GMonth;
import oracle.xml.xquery.tokens.MonthToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_MonthToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * gMonth token; a Derived subclass is created only when a type profile is supplied.
 */
public class Basic_MonthToken  extends BEA_MonthToken {

  @Override
  public final GMonth getGMonthValue() {
    return m_value;
  }
  
  public static MonthToken create(GMonth value, XQueryTypeProfile type) {
    // The class of the result depends only on whether the profile is null; the value itself is
    // stored the same way in both cases.
    return ((type == null) ? new Basic_MonthToken(value) : new Derived(value, type));
  }

  protected Basic_MonthToken(GMonth value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_MonthToken  {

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
      // The lookup is repeated on every call and relies on the type manager of the context passed
      // in.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(GMonth value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final GMonth m_value;

}
