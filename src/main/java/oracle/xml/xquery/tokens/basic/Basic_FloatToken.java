/*
 * Wraps a float as an atomic token of the FLOAT kind. It reuses Basic_DoubleToken's helpers for
 * the NaN-aware comparison and for text output. create picks the plain class for a null type
 * profile, else the nested Derived subclass, which resolves its XQueryType through the context's
 * type manager.
 */
package oracle.xml.xquery.tokens.basic;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.FloatToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_AtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * xs:float token; NaN equals NaN and 0 equals -0, so equal values hash alike.
 */
public class Basic_FloatToken  extends BEA_AtomicToken implements FloatToken {

  @Override
  public final float getFloatValue() {
    return m_value;
  }
  
  public static FloatToken create(float value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_FloatToken(value) : new Derived(value, type));
  }

  protected Basic_FloatToken(float value) {
    m_value = value;
  }

  @Override
  public final short getKind() {
    return Token.Kind.FLOAT;
  }

  @Override
  public XQueryType getXQueryType(Context ctx) {
    return XQueryType.FLOAT;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof Token &&
        ((Token) obj).getKind() == this.getKind()) {
      FloatToken that = (FloatToken) obj;
      // Both floats widen to double, which is exact, so NaN stays NaN and 0 still equals -0 inside
      // sameValue.
      return Basic_DoubleToken.sameValue(m_value, that.getFloatValue());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // -0.0f == 0 is true, so both zeros map to 0.0f before hashing. Otherwise Float.hashCode would
    // see different bits for two values that equals treats as the same.
    return Float.hashCode(m_value == 0 ? 0.0f : m_value) + 1;
  }

  /**
   * Same rules as Basic_DoubleToken.serialize(double), with the digits that identify the float.
   */
  @Override
  public String serialize(boolean prettyPrint) {
    // NaN, the infinities and zero take the double path, which handles them before any digit work.
    // Widening keeps the sign, so -0f still prints as -0.
    if (Float.isNaN(m_value) || Float.isInfinite(m_value) || m_value == 0)
      return Basic_DoubleToken.serialize((double) m_value);
    // Float.toString gives the shortest digits that identify the float. Widening to double first
    // would print the double's extra digits instead: 0.1f would appear as 0.10000000149011612.
    return Basic_DoubleToken.serialize(new BigDecimal(Float.toString(m_value)), Math.abs(m_value));
  }

  private static final class Derived  extends Basic_FloatToken  {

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
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(float value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final float m_value;

}
