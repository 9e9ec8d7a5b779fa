/*
 * Checks atomic tokens made by the BasicTokenFactory singleton without running any query. It
 * covers the text serialize gives for doubles, floats, decimals, large integers, binary values and
 * QNames, and the equals and hashCode rules within and across kinds.
 */
package oracle.xml.xquery.tokens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

import oracle.xml.xquery.datetime.GDay;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.tokens.common.BEA_Base64Token;

import org.junit.Test;

/**
 * Serialized forms (the xs:string cast of each value) and equality of the atomic tokens.
 */
public class AtomicTokensTest
{
  private static final BasicTokenFactory TF = BasicTokenFactory.INSTANCE;

  @Test
  public void doubleAndFloatSerializeInCanonicalForm()
  {
    // Each pair gives the expected text, then the Java literal parsed as input. Between 1e-6 and
    // 1e6 the value prints without exponent or trailing .0: 1e-6 gives 0.000001, while 1e6 gives
    // 1.0E6 and 12345678 gives 1.2345678E7. Infinity prints as INF.
    String[][] doubles = {
      {"1", "1.0"}, {"1.5", "1.5"}, {"-0.25", "-0.25"}, {"123456.7", "123456.7"},
      {"0.000001", "1.0E-6"}, {"1.0E6", "1.0E6"}, {"1.5E-7", "1.5E-7"}, {"-1.0E20", "-1.0E20"},
      {"1.2345678E7", "12345678"}, {"0", "0"}, {"-0", "-0.0"}, {"INF", "Infinity"},
      {"-INF", "-Infinity"}, {"NaN", "NaN"}};
    for (String[] c : doubles)
      assertEquals(c[0], TF.createDouble(Double.parseDouble(c[1])).serialize());
    // Floats are made from a double; unlike the double case, the float 1e-6 keeps its exponent
    // form, 1.0E-6.
    assertEquals("1.1", TF.createFloat(1.1).serialize());
    assertEquals("1.0E7", TF.createFloat(1e7).serialize());
    assertEquals("1.0E-6", TF.createFloat(1e-6).serialize());
    assertEquals("-INF", TF.createFloat(Double.NEGATIVE_INFINITY).serialize());
  }

  @Test
  public void decimalAndIntegerSerializeWithoutExponentOrTrailingZeros() throws XQueryException
  {
    // Trailing zeros are dropped and exponents expanded: 1.500 gives 1.5, 1E+3 gives 1000 and 0.00
    // gives 0.
    assertEquals("1.5", TF.createDecimal(new BigDecimal("1.500")).serialize());
    assertEquals("2", TF.createDecimal(new BigDecimal("2.000")).serialize());
    assertEquals("-0.01", TF.createDecimal(new BigDecimal("-0.010")).serialize());
    assertEquals("1000", TF.createDecimal(new BigDecimal("1E+3")).serialize());
    assertEquals("0", TF.createDecimal(new BigDecimal("0.00")).serialize());
    assertEquals("7", TF.createDecimal(TF.createInteger(7)).serialize());
    // 2^70 does not fit in a long: serialize still gives every digit, but longValueExact must
    // throw XQueryException, while Long.MIN_VALUE fits and comes back exactly.
    BigInteger big = BigInteger.ONE.shiftLeft(70);
    IntegerToken i = TF.createInteger(big);
    assertEquals(big.toString(), i.serialize());
    try {
      i.longValueExact();
      fail();
    } catch (XQueryException expected) {
    }
    assertEquals(Long.MIN_VALUE, TF.createInteger(Long.MIN_VALUE).longValueExact());
  }

  @Test
  public void binaryValues()
  {
    // Hex output is upper case, while input of either case is accepted; "Hi" encodes to SGk=
    // through both the static helper and the token.
    assertEquals("0AFF", TF.createHexBinary(new byte[] {0x0a, (byte) 0xff}).serialize());
    assertArrayEquals(new byte[] {0x0a, (byte) 0xff}, TF.createHexBinary("0aFF").getHexBinaryValue());
    byte[] hi = "Hi".getBytes(StandardCharsets.UTF_8);
    assertEquals("SGk=", BEA_Base64Token.serialize(hi));
    assertArrayEquals(hi, TF.createBase64("SGk=").getBase64Value());
    assertEquals("SGk=", TF.createBase64(hi).serialize());
  }

  @Test
  public void qnamesNormaliseEmptyPrefixAndURI()
  {
    // canonicalString gives the {uri}local form, which leaves out the prefix.
    QNameToken p = TF.createQName("u", "n", "p");
    assertEquals("p:n", p.serialize());
    assertEquals("{u}n", p.canonicalString());
    // An empty prefix is stored as null and left out of the serialized name.
    QNameToken noPrefix = TF.createQName(new QName("u", "n", ""));
    assertNull(noPrefix.getPrefix());
    assertEquals("n", noPrefix.serialize());
    // An empty URI counts as no URI, so asQName equals a QName built from the local name alone.
    QNameToken local = TF.createQName(new QName("", "n"));
    assertFalse(local.hasURI());
    assertEquals(new QName("n"), local.asQName());
    QNameToken internal = TF.createQName("$dot");
    assertEquals("$dot", internal.getName());
    assertFalse(internal.hasURI());
    // the prefix takes no part in equality
    assertEquals(p, noPrefix);
    assertEquals(p.hashCode(), noPrefix.hashCode());
    assertNotEquals(p, local);
  }

  @Test
  public void equalityRules()
  {
    // value equality within a kind
    assertEquals(TF.createString("a"), TF.createString(new StringBuilder("a")));
    assertNotEquals(TF.createString("a"), TF.createString("b"));
    // Kinds are compared before values: a string does not equal an untypedAtomic with the same
    // text, nor does an integer equal a decimal of the same value.
    assertNotEquals(TF.createString("1"), TF.createUntypedAtomic("1"));
    assertNotEquals(TF.createInteger(1), TF.createDecimal(BigDecimal.ONE));
    // Decimals compare by value whatever their scale, and their hash codes match.
    assertEquals(TF.createDecimal(new BigDecimal("1.0")), TF.createDecimal(new BigDecimal("1.00")));
    assertEquals(TF.createDecimal(new BigDecimal("1.0")).hashCode(),
                 TF.createDecimal(new BigDecimal("1.00")).hashCode());
    // Unlike Java's ==, NaN equals NaN; 0.0 and -0.0 are equal and share a hash code.
    assertEquals(TF.createDouble(Double.NaN), TF.createDouble(Double.NaN));
    assertEquals(TF.createDouble(0.0), TF.createDouble(-0.0));
    assertEquals(TF.createDouble(0.0).hashCode(), TF.createDouble(-0.0).hashCode());
    assertEquals(TF.createFloat(-0.0).hashCode(), TF.createFloat(0.0).hashCode());
    assertNotEquals(TF.createDouble(1), TF.createFloat(1));
    // Binary tokens compare by bytes within a kind: hex 0A equals the byte 10, but a base64 token
    // of that byte does not.
    assertEquals(TF.createHexBinary("0A"), TF.createHexBinary(new byte[] {10}));
    assertNotEquals(TF.createHexBinary("0A"), TF.createBase64(new byte[] {10}));
    // A boolean made with the BOOLEAN type's profile equals one made without it.
    assertEquals(TF.createBoolean(true), TF.createBoolean(true, oracle.xml.xquery.types.XQueryType.BOOLEAN.profile()));
    // gDay keeps the kind-only equality of the other g* tokens
    assertEquals(TF.createDay(new GDay(1, null)), TF.createDay(new GDay(2, null)));
  }
}
