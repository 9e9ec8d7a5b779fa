package oracle.xml.xquery.tokens.basic;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_AtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * xs:double token; NaN equals NaN and 0 equals -0, so equal values hash alike.
 */
public class Basic_DoubleToken  extends BEA_AtomicToken implements DoubleToken {

  @Override
  public final double getDoubleValue() {
    return m_value;
  }
  
  /**
   * A null type yields the base token; otherwise the token is a Derived that carries the profile.
   */
  public static DoubleToken create(double value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_DoubleToken(value) : new Derived(value, type));
  }

  protected Basic_DoubleToken(double value) {
    m_value = value;
  }

  @Override
  public final short getKind() {
    return Token.Kind.DOUBLE;
  }

  @Override
  public XQueryType getXQueryType(Context ctx) {
    return XQueryType.DOUBLE;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof Token &&
        ((Token) obj).getKind() == this.getKind()) {
      // This cast assumes every token of DOUBLE kind implements DoubleToken.
      DoubleToken that = (DoubleToken) obj;
      return sameValue(m_value, that.getDoubleValue());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // -0.0 == 0 is true, so both hash as 0.0 and agree with equals. Double.hashCode would
    // otherwise differ for the two zeros. All NaNs already share one hash.
    return Double.hashCode(m_value == 0 ? 0.0 : m_value) + 1;
  }

  @Override
  public String serialize(boolean prettyPrint) {
    return serialize(m_value);
  }

  /**
   * The xs:string form of a double: NaN, INF, -INF, 0 or -0; plain decimal notation when
   * 1.0E-6 &lt;= |value| &lt; 1.0E6 (1, 1.5, 0.001); otherwise the canonical mantissa and exponent
   * (1.0E6, -1.5E-7).
   */
  public static String serialize(double value) {
    if (Double.isNaN(value))
      return "NaN";
    if (Double.isInfinite(value))
      return value > 0 ? "INF" : "-INF";
    if (value == 0)
      return (1 / value < 0) ? "-0" : "0";
    // Double.toString gives the digits that identify the double, so 0.1 stays 0.1. new
    // BigDecimal(double) would give its full binary expansion.
    return serialize(new BigDecimal(Double.toString(value)), Math.abs(value));
  }

  /**
   * shortest is the shortest decimal that reads back as the value; abs is its magnitude.
   */
  static String serialize(BigDecimal shortest, double abs) {
    BigDecimal d = shortest.stripTrailingZeros();
    if (abs >= 1e-6 && abs < 1e6)
      return d.toPlainString();
    String digits = d.unscaledValue().abs().toString();
    // Worked example: 1.5E-7 strips to unscaled 15, scale 8; digits "15" give exponent 2-1-8 = -7.
    // 1E6 gives unscaled 1, scale -6, exponent 6.
    int exponent = digits.length() - 1 - d.scale();
    return (d.signum() < 0 ? "-" : "") + digits.charAt(0) + "." +
      (digits.length() > 1 ? digits.substring(1) : "0") + "E" + exponent;
  }

  /**
   * Equality of values, except that NaN equals NaN.
   */
  static boolean sameValue(double a, double b) {
    // a == b already makes 0 equal -0.
    return a == b || (Double.isNaN(a) && Double.isNaN(b));
  }

  private static final class Derived  extends Basic_DoubleToken  {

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
      // The derived type must be registered in the context's type manager under its name.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(double value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final double m_value;

}
