/*
 * Base class for iterators over regular-expression functions. The first fetch after init reads the
 * pattern and the optional flags from the sub-iterators at the given indexes, gets an engine, and
 * hands off to the subclass's firstToken. Later fetches go to nextToken. The engine, and the
 * pattern and flags it was built from, are kept across deinit and init, so re-running with
 * unchanged arguments skips the factory.
 */
package oracle.xml.xquery.runtime.strings.re;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.iterators.FirstOrderIterator;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

public abstract class ReFunctionIterator extends FirstOrderIterator 
{
  private final int m_regexIndex;
  private final int m_flagsIndex;

  protected boolean m_first = false;
  private   String m_flags = null;

  protected String m_regexp = null;
  protected ReEngine m_reEngine = null;
  
  protected ReFunctionIterator(Context localContext, Context staticContext,
                               TokenIterator[] subIters, 
                               int regexIndex, int flagsIndex)
  {
    super(localContext, staticContext, subIters);
    m_regexIndex = regexIndex;
    m_flagsIndex = flagsIndex;
  }
    
  protected void init() throws XQueryException
  {
    super.init();
    m_first = true;
  }

  protected void deinit() throws XQueryException
  {
    super.deinit();
    m_first = false;
  }

  protected Token fetchNext() throws XQueryException
  {
    if (m_first) {
      m_first = false;
      String regExpr =  ((StringToken) m_subIters[m_regexIndex].next()).getStringValue();
      // When there are no more sub-iterators than the flags index, the flags argument is absent
      // and is taken as empty.
      String flags = 
        m_subIters.length > m_flagsIndex ?  
        ((StringToken) m_subIters[m_flagsIndex].next()).getStringValue() : "";
      if (m_reEngine == null || ! flags.equals(m_flags) || ! regExpr.equals(m_regexp)) {
          m_reEngine = ReEngine.Factory.getInstance().createEngine(regExpr, flags);
          m_flags = flags;
          m_regexp = regExpr;
      }
      return firstToken();
    }
    else
      return nextToken();
  }

  protected abstract Token firstToken() throws XQueryException;
    
  /**
   * By default the sequence ends after the first token, so a single-result subclass only needs to
   * override firstToken.
   */
  protected Token nextToken() throws XQueryException { return null; }
    
}
