/*
 * Wraps another provider and memoizes partially optimized function bodies in a cache keyed by
 * function name and arity. A cache miss computes the body through the wrapped provider and stores
 * it. Global variable expressions bypass the cache and go straight to the wrapped provider.
 */
package oracle.xml.xquery.operators;

import oracle.xml.xquery.cache.UserDefinedFunctionExpressionCache;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.exceptions.XQueryException;

public class CachingPartiallyOptimizedUDFExpressionProvider implements
    PartiallyOptimizedUDFExpressionProvider {
  private PartiallyOptimizedUDFExpressionProvider m_provider;

  private UserDefinedFunctionExpressionCache m_cache;

  public CachingPartiallyOptimizedUDFExpressionProvider(
      PartiallyOptimizedUDFExpressionProvider provider,
      UserDefinedFunctionExpressionCache cache) {
    this.m_provider = provider;
    this.m_cache = cache;
  }

  public Expression getPartiallyOptimizedUDFExpression(UserDefinedFunction fn)
      throws XQueryException {
    // Locking on the function keeps lookup, computation and store together, so two threads asking
    // for the same function do not both compute its body, while different functions proceed in
    // parallel.
    synchronized (fn) {
      Expression bodyExpr = m_cache.getExpression(fn.getName(), fn.getArity());
      if (bodyExpr == null) {
        bodyExpr = m_provider.getPartiallyOptimizedUDFExpression(fn);
        m_cache.putExpression(fn.getName(), fn.getArity(), bodyExpr);
      }
      return bodyExpr;
    }
  }

  public Expression getPartiallyOptimizedGlobalVariableExpression(
      ForLetVariable var) throws XQueryException {
    return m_provider.getPartiallyOptimizedGlobalVariableExpression(var);
  }
}
