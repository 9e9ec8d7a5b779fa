/*
 * An untyped atomic value, readable as a length, a char array or a String.
 */
package oracle.xml.xquery.tokens;

public interface UntypedAtomicToken extends AtomicToken {

 int    getLength();
 char[] getUntypedAtomicValue();       
 String getStringValue();

}
