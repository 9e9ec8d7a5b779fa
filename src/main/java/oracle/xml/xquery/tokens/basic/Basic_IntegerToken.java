/*
 * Wraps a BigInteger as an xs:integer token. create builds the plain class for a null type profile
 * and the private Derived subclass otherwise. Equality and hashing use only the kind and the
 * numeric value, so the type profile never separates two tokens. Conversion to long comes in two
 * forms: longValue silently truncates, while longValueExact throws when the value does not fit.
 */
package oracle.xml.xquery.tokens.basic;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_AtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * xs:integer token; a Derived subclass is created only when a type profile is supplied.
 */
public class Basic_IntegerToken  extends BEA_AtomicToken implements IntegerToken {

  @Override
  public final BigInteger getIntegerValue() {
    return m_value;
  }
  
  public static IntegerToken create(BigInteger value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_IntegerToken(value) : new Derived(value, type));
  }

  protected Basic_IntegerToken(BigInteger value) {
    m_value = value;
  }

  @Override
  public final short getKind() {
    return Token.Kind.INTEGER;
  }

  @Override
  public XQueryType getXQueryType(Context ctx) {
    return XQueryType.INTEGER;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof Token &&
        ((Token) obj).getKind() == this.getKind()) {
      IntegerToken that = (IntegerToken) obj;
      // BigInteger.equals compares numeric value, so two tokens holding 5 are equal even when only
      // one of them carries a type profile.
      return m_value.equals(that.getIntegerValue());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return m_value.hashCode() + 1;
  }

  /**
   * The low 64 bits of the value.
   */
  @Override
  public long longValue() {
    // Truncation example: 2^64 + 5 yields 5, and 2^63 wraps to Long.MIN_VALUE.
    return m_value.longValue();
  }

  /**
   * Throws NUM_OVER_OR_UNDERFLOW when the value does not fit in a long.
   */
  @Override
  public long longValueExact() throws XQueryException {
    // bitLength leaves out the sign bit, so 2^63 - 1 and -2^63 both measure 63 and pass, while
    // 2^63 measures 64 and throws.
    if (m_value.bitLength() > 63)
      throw XQueryDynamicException.NUM_OVER_OR_UNDERFLOW.create(m_value.toString());
    return m_value.longValue();
  }

  @Override
  public String serialize(boolean prettyPrint) {
    // Gives plain decimal digits with a leading minus for negative values, e.g. "-42"; the
    // prettyPrint flag is ignored.
    return m_value.toString();
  }

  private static final class Derived  extends Basic_IntegerToken  {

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
      // Asks the context's type manager for the type named by the profile, so the result depends
      // on the context passed in.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(BigInteger value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final BigInteger m_value;

}
