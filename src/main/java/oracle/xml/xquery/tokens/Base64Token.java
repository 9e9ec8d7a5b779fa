/*
 * Atomic token whose value is read back as a byte array.
 */
package oracle.xml.xquery.tokens;

public interface Base64Token extends AtomicToken
{
  public byte[] getBase64Value();
}
