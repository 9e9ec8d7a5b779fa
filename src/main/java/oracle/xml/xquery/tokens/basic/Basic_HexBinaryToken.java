/*
 * Wraps a byte array as an xs:hexBinary token and returns that same array from getHexBinaryValue.
 * The static create builds the plain class when the type profile is null and the private Derived
 * subclass otherwise, so only Derived reports a user-defined type. equals and hashCode look only
 * at the kind and the bytes, so a Derived token and a plain token holding the same bytes are equal
 * and hash alike.
 */
package oracle.xml.xquery.tokens.basic;

import java.util.Arrays;
import java.util.HexFormat;

import oracle.xml.xquery.tokens.HexBinaryToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.common.BEA_AtomicToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeProfile;
import oracle.xml.xquery.xdbc.Context;

/**
 * xs:hexBinary token; equal when the bytes match. The array is stored as given.
 */
public class Basic_HexBinaryToken  extends BEA_AtomicToken implements HexBinaryToken {

  @Override
  public final byte[] getHexBinaryValue() {
    return m_value;
  }
  
  public static HexBinaryToken create(byte[] value, XQueryTypeProfile type) {
    return ((type == null) ? new Basic_HexBinaryToken(value) : new Derived(value, type));
  }

  protected Basic_HexBinaryToken(byte[] value) {
    m_value = value;
  }

  @Override
  public final short getKind() {
    return Token.Kind.HEXBINARY;
  }

  @Override
  public XQueryType getXQueryType(Context ctx) {
    return XQueryType.HEXBINARY;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj instanceof Token &&
        ((Token) obj).getKind() == this.getKind()) {
      HexBinaryToken that = (HexBinaryToken) obj;
      return Arrays.equals(m_value, that.getHexBinaryValue());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Arrays.hashCode gives 1 for an empty array, so the result is 2; for the single byte 0x0A it
    // gives 31 + 10 = 41, so the result is 42.
    return Arrays.hashCode(m_value) + 1;
  }

  /**
   * Two upper-case hex digits per byte.
   */
  @Override
  public String serialize(boolean prettyPrint) {
    // The prettyPrint flag has no effect on the output; the bytes 0x0A, 0xFF give "0AFF" and an
    // empty array gives "".
    return HexFormat.of().withUpperCase().formatHex(m_value);
  }

  private static final class Derived  extends Basic_HexBinaryToken  {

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
      // Resolves the type on every call by passing the profile's QName to the context's type
      // manager, in place of the fixed HEXBINARY type that the base class returns.
      return ctx.getTypeManager().findType(getTypeQName());
    }
    
    private final XQueryTypeProfile m_typeProfile;

    Derived(byte[] value, XQueryTypeProfile type) {
      super(value);
      m_typeProfile = type;
    }
    
  }
  
  private final byte[] m_value;

}
