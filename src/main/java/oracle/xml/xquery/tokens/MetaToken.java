/*
 * Token that pairs an untyped kind object with an untyped data object.
 */
package oracle.xml.xquery.tokens;

public interface MetaToken extends Token {
  public abstract Object getMetaKind();
  
  public abstract Object getMetaData();
}
