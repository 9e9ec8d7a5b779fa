package oracle.xml.xquery.operators;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Gives the partly optimized bodies of functions and values of global variables, for inlining.
 */
public interface PartiallyOptimizedUDFExpressionProvider {

  /**
   * The partly optimized body of the function, or null.
   */
  Expression getPartiallyOptimizedUDFExpression(UserDefinedFunction fn)
      throws XQueryException;

  /**
   * The partly optimized value of the global variable, or null.
   */
  Expression getPartiallyOptimizedGlobalVariableExpression(ForLetVariable var)
      throws XQueryException;
}
