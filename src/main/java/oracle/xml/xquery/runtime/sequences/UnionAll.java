/*
 * Concatenates the child sequences in order, draining each child until it returns null before
 * moving to the next.
 */
package oracle.xml.xquery.runtime.sequences;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class UnionAll extends FirstOrderIterator
{
  
  public UnionAll(Context context, Context ctx, TokenIterator[] iterators)
  {
    super(context, ctx, iterators);
  }

  @Override
  protected final void init() {
    m_currPos = 0;    
  }
  
  @Override
  protected final Token fetchNext() throws XQueryException
  {
    while (m_currPos < m_subIters.length) {
      Token t = m_subIters[m_currPos].next();
      if (t != null) {
        return t;
      }
      // A child returning null is taken as exhausted and is never read again in this run.
      m_currPos++;
    }
    return null;
  }

  @Override
  protected final void deinit()
  {
    // Pushing the position past the end makes any further fetch return null at once.
    m_currPos = m_subIters.length + 1;
  }

  /* == private vars == */
  
  private int m_currPos;
}
