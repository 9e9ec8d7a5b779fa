/*
 * Produces an integer range lazily from two child iterators that each supply one integer. The
 * first fetch reads both bounds. Every fetch then returns the current value as an integer token
 * and adds one, up to and including the upper bound. A three-value state field tracks whether the
 * bounds are still unread, values remain, or the range is finished.
 */
package oracle.xml.xquery.runtime.sequences;

import java.math.BigInteger;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public class To extends FirstOrderIterator
{

  public To(Context context, Context ctx, TokenIterator[] iterators)
  {
    super(context, ctx, iterators);
  }

  /**
   * Resets the {@code To} operation.
   * This operation itself simply computes or continues iterating over a sequence of integers, whose start
   * and end points are specified by the child iterators.
   */
  @Override
  protected final void init()
  {
    m_state = ST_FIRST;
    if (XQRL.DEBUG_RUNTIME) {
      assertArity(2, 2);
    }
  }

  @Override
  protected final Token fetchNext() throws XQueryException
  {
    switch (m_state) {
      case ST_FIRST:
        Token t0, t1;
        t0 = m_subIters[0].next();
        t1 = m_subIters[1].next();
        // An empty operand on either side makes the whole range empty.
        if (t0 == null || t1 == null) {
          m_state = ST_DONE;
          return null;
        }
        m_current = getIntegerValue(t0);
        m_last = getIntegerValue(t1);
        if (m_current.compareTo(m_last) > 0) { /* "1 to 0" */
          m_state = ST_DONE;
          return null;
        }
        m_state = ST_NEXT;
        break;
      case ST_NEXT:
        break;
      case ST_DONE:
        return null;
      default:
        throw new IllegalStateException();
    }
    // Marking the state done before returning the last value means "3 to 5" yields 3, 4, 5, and
    // the following call returns null without touching m_current again.
    if (m_current.compareTo(m_last) == 0) {
      m_state = ST_DONE;
    }
    IntegerToken r = m_tokenFactory.createInteger(m_current);
    m_current = m_current.add(BigInteger.ONE);
    return r;
  }

  /* == private == */

  private static final BigInteger getIntegerValue(Token t) throws XQueryException
  {
    // Assumes each operand token is an integer token; any other token type fails the cast.
    return ((IntegerToken) t).getIntegerValue();
  }

  /* == private fields == */

  static final int ST_FIRST = 0;

  static final int ST_NEXT = 1;

  static final int ST_DONE = 2;

  private int m_state;

  // Current and last values to get.
  private BigInteger m_current;

  private BigInteger m_last;
}
