/*
 * Wraps a String as an untypedAtomic token and has no type-profile variant. create is the only
 * factory, and the stored string is returned as it is.
 */
package oracle.xml.xquery.tokens.basic;

import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.tokens.common.BEA_UntypedAtomicToken;

/**
 * untypedAtomic token holding an immutable String.
 */
public class Basic_UntypedAtomicToken  extends BEA_UntypedAtomicToken {

  @Override
  public final String getStringValue() {
    return m_value;
  }

  public static UntypedAtomicToken create(String value) {
    return new Basic_UntypedAtomicToken(value);
  }

  protected Basic_UntypedAtomicToken(String value) {
    m_value = value;
  }

  private final String m_value;

}
