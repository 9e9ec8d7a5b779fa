/*
 * Wraps a BigDecimal as an atomic token of the DECIMAL kind. create returns the plain class when
 * the type profile is null, otherwise the nested Derived subclass. Derived reports its profile's
 * type name and asks the context's type manager for the matching XQueryType. equals, hashCode and
 * serialize all ignore scale, so a derived token and a plain token with equal values compare
 * equal.
 */
package oracle.xml.xquery.tokens.basic;

import java.math.BigDecimal;

import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_AtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * xs:decimal token; equal to another decimal of the same numeric value whatever the scale.
 */
public class Basic_DecimalToken  extends BEA_AtomicToken implements DecimalToken {

  @Override
  public final BigDecimal getDecimalValue() {
    return m_value;
  }
  
  public static DecimalToken create(BigDecimal value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_DecimalToken(value) : new Derived(value, type));
  }

  protected Basic_DecimalToken(BigDecimal value) {
    m_value = value;
  }

  @Override
  public final short getKind() {
    return Token.Kind.DECIMAL;
  }

  @Override
  public XQueryType getXQueryType(Context ctx) {
    return XQueryType.DECIMAL;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof Token &&
        ((Token) obj).getKind() == this.getKind()) {
      // The cast relies on every token of DECIMAL kind implementing DecimalToken. compareTo
      // ignores scale, so 1.0 against 1.00 gives 0, whereas BigDecimal.equals would reject the
      // pair.
      DecimalToken that = (DecimalToken) obj;
      return m_value.compareTo(that.getDecimalValue()) == 0;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Stripping trailing zeros gives values that differ only in scale one representation: 1.50 and
    // 1.5 both become 1.5 and hash alike, which keeps hashCode consistent with the compareTo-based
    // equals.
    return m_value.stripTrailingZeros().hashCode() + 1;
  }

  /**
   * No exponent, no trailing zeros, and no decimal point for whole numbers: 1, 1.5, -0.25.
   */
  @Override
  public String serialize(boolean prettyPrint) {
    return m_value.stripTrailingZeros().toPlainString();
  }

  private static final class Derived  extends Basic_DecimalToken  {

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
      // The base class ignores ctx, but this override needs a non-null context and looks the type
      // up by its profile's name.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(BigDecimal value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final BigDecimal m_value;

}
