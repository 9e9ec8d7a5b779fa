/*
 * Holds a GMonthDay value as a token and returns it unchanged from the getter. create chooses
 * between two classes: a plain token when the type profile is null, and the private Derived
 * subclass when a profile is given. Only Derived overrides the type methods, taking the type QName
 * from the profile and resolving the XQueryType through the context.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GMonthDay;
import oracle.xml.xquery.tokens.MonthDayToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.common.BEA_MonthDayToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * gMonthDay token; a Derived subclass is created only when a type profile is supplied.
 */
public class Basic_MonthDayToken  extends BEA_MonthDayToken {

  @Override
  public final GMonthDay getGMonthDayValue() {
    return m_value;
  }
  
  public static MonthDayToken create(GMonthDay value, XQueryTypeProfile type) {
    // A null profile means the built-in type; any non-null profile is kept by Derived and used on
    // each type query.
    return ((type == null) ? new Basic_MonthDayToken(value) : new Derived(value, type));
  }

  protected Basic_MonthDayToken(GMonthDay value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_MonthDayToken  {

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
      // Runs a fresh lookup in the context's type manager on each call, keyed by the profile's
      // type QName.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(GMonthDay value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final GMonthDay m_value;

}
