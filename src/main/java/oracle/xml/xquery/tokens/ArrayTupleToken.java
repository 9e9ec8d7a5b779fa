/*
 * Token that exposes an arity and its item tokens, by index or as an array.
 */
package oracle.xml.xquery.tokens;

public interface ArrayTupleToken extends Token {

  public abstract int getArity();

  public abstract Token getItem(int i);

  public abstract Token[] getTokens();
}
