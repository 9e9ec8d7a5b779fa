/*
 * Atomic token whose value is read back as a byte array.
 */
package oracle.xml.xquery.tokens;

public interface HexBinaryToken extends AtomicToken
{

  public byte[] getHexBinaryValue();
}
