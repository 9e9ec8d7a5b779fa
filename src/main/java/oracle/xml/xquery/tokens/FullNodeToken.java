/*
 * Node token that stands in for a whole node. It reports the kind, identifier and name of its
 * start token, and it can replay its tokens through an iterator.
 */
package oracle.xml.xquery.tokens;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public interface FullNodeToken extends NodeToken
{

  public abstract TokenIterator getSource(boolean flag);

  public abstract int getSize() throws XQueryException;

  public abstract short getBeginKind();

  public abstract Identifier getBeginID();

  public abstract QualifiedName getQName();

}
