/*
 * Tuple token whose content is read back through a token iterator.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public interface BufferTupleToken extends Token {

  public abstract TokenIterator getStream();
}
