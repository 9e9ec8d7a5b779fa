/*
 * Atomic integer token, readable as a BigInteger or a long; only longValueExact declares
 * XQueryException.
 */
package oracle.xml.xquery.tokens;

import java.math.BigInteger;

import oracle.xml.xquery.exceptions.XQueryException;

public interface IntegerToken extends AtomicToken {
  public BigInteger getIntegerValue();
  
  public long longValue();
  
  public long longValueExact() throws XQueryException;
}
