/*
 * Adds to TokenFactory the creation of tuple, field-separator and meta tokens, so that a token
 * stream can carry grouped values as well as XML nodes.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public interface ExtendedTokenFactory extends TokenFactory
{
  public abstract ArrayTupleToken createArrayTuple(Token[] tokens);
  public abstract BeginTupleToken   createBeginTuple();
  /**
   * Of all these creators, only this one declares XQueryException.
   */
  public abstract BufferTupleToken  createBufferTuple(TokenIterator ts) throws XQueryException;
  public abstract EndTupleToken     createEndTuple();
  public abstract FieldSeparatorToken    createFieldSeparator();
  public abstract MetaToken         createMetaToken(Object kind, Object data);
}
