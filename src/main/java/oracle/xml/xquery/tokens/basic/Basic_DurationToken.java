/*
 * Wraps a Duration value as an atomic token of the DURATION kind, and leaves equality, hashing and
 * text to the value itself. create picks the plain class for a null type profile, otherwise the
 * nested Derived subclass. Derived gets its XQueryType from the context's type manager by its
 * profile's type name, not from the value's class.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.datetime.DayTimeDuration;
import oracle.xml.xquery.datetime.Duration;
import oracle.xml.xquery.datetime.YearMonthDuration;
import oracle.xml.xquery.tokens.DurationToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_AtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * Token for xs:duration and its subtypes dayTimeDuration and yearMonthDuration, which share the
 * DURATION kind.
 */
public class Basic_DurationToken  extends BEA_AtomicToken implements DurationToken {

  @Override
  public final Duration getDurationValue() {
    return m_value;
  }
  
  public static DurationToken create(Duration value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_DurationToken(value) : new Derived(value, type));
  }

  protected Basic_DurationToken(Duration value) {
    m_value = value;
  }

  @Override
  public final short getKind() {
    return Token.Kind.DURATION;
  }

  /**
   * dayTimeDuration or yearMonthDuration by the class of the value, else duration.
   */
  @Override
  public XQueryType getXQueryType(Context ctx) {
    // The type follows the runtime class of the value, so even a plain token with no type profile
    // reports dayTimeDuration when built from a DayTimeDuration.
    if (m_value instanceof DayTimeDuration)
      return XQueryType.DAYTIMEDURATION;
    if (m_value instanceof YearMonthDuration)
      return XQueryType.YEARMONTHDURATION;
    return XQueryType.DURATION;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof Token &&
        ((Token) obj).getKind() == this.getKind()) {
      // All three duration types share one kind, so tokens of different duration types pass the
      // kind check. The result then rests wholly on Duration.equals for the two values.
      DurationToken that = (DurationToken) obj;
      return m_value.equals(that.getDurationValue());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Hashes the value itself, so equals and hashCode agree as long as Duration's own equals and
    // hashCode agree.
    return m_value.hashCode() + 1;
  }

  @Override
  public String serialize(boolean prettyPrint) {
    // The text is Duration.toString unchanged, and prettyPrint has no effect.
    return m_value.toString();
  }

  private static final class Derived  extends Basic_DurationToken  {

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
      // Unlike the base class, which inspects the value, this needs a non-null context and looks
      // the type up by name.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(Duration value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final Duration m_value;

}
