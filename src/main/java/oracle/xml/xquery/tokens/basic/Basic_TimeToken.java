/*
 * Holds an xs:time value as a token and returns the Time object unchanged from the getter. create
 * returns the plain class for a null type profile and the private Derived subclass otherwise.
 * Derived gets its type QName from the profile and resolves the XQueryType by that name through
 * the context's type manager.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.Time;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.TimeToken;
import oracle.xml.xquery.tokens.common.BEA_TimeToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * xs:time token; a Derived subclass is created only when a type profile is supplied.
 */
public class Basic_TimeToken  extends BEA_TimeToken {

  @Override
  public final Time getTimeValue() {
    return m_value;
  }
  
  public static TimeToken create(Time value, XQueryTypeProfile type) {
    // Passing a non-null profile is the only way to get a token that reports a user-defined type.
    return ((type == null) ? new Basic_TimeToken(value) : new Derived(value, type));
  }

  protected Basic_TimeToken(Time value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_TimeToken  {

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
      // A new lookup is made on every call, keyed by the profile's QName.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(Time value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final Time m_value;

}
