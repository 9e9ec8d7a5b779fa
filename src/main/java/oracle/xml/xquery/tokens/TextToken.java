/*
 * Text node token, also readable as a CharSequence, whose content is an untyped atomic token.
 */
package oracle.xml.xquery.tokens;

public interface TextToken extends NodeToken, CharSequence {
  public UntypedAtomicToken getContent();
}
