/*
 * Holds a GYear value as a token and returns it unchanged from the getter. create returns the
 * plain class for a null type profile and the private Derived subclass otherwise. Derived reads
 * its type QName from the profile and finds its XQueryType by asking the context's type manager
 * for that name.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.GYear;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.YearToken;
import oracle.xml.xquery.tokens.common.BEA_YearToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * gYear token; a Derived subclass is created only when a type profile is supplied.
 */
public class Basic_YearToken  extends BEA_YearToken {

  @Override
  public final GYear getGYearValue() {
    return m_value;
  }
  
  public static YearToken create(GYear value, XQueryTypeProfile type) {
    // Passing a non-null profile is the only way to get a token whose type is resolved through a
    // context.
    return ((type == null) ? new Basic_YearToken(value) : new Derived(value, type));
  }

  protected Basic_YearToken(GYear value) {
    m_value = value;
  }

  private static final class Derived  extends Basic_YearToken  {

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
      // A new lookup is made on each call, keyed by the profile's QName.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(GYear value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final GYear m_value;

}
