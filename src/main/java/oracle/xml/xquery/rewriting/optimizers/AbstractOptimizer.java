package oracle.xml.xquery.rewriting.optimizers;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.Optimizer;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.rewriting.framework.OptimizerOptions;

/**
 * Base of the optimizers: makes the {@link OptimizerData} of a run, with the type checker of
 * the optimizer, and lets the subclass rewrite it.
 */
public abstract class AbstractOptimizer
    implements Optimizer
{
  private final TypeChecker m_typeChecker;

  /**
   * Creates the optimizer with the type checker its rules use.
   */
  protected AbstractOptimizer(TypeChecker typeChecker) {
    m_typeChecker = typeChecker;
  }

  /**
   * {@inheritDoc}
   */
  public OptimizerData optimizeExpression(Expression expr, OptimizerOptions options)
      throws XQueryException {
    // Each call gets fresh data, so the top expression and work queue are not shared between runs.
    // The type checker is shared by every run of this optimizer.
    OptimizerData optData = new OptimizerData(expr, m_typeChecker, this, options);
    // This may replace the top expression. Callers read the result from the returned data, not
    // from expr.
    optimizeData(optData);
    return optData;
  }

  /**
   * Rewrites the expression of the optimizer data.
   */
  protected abstract void optimizeData(OptimizerData optData)
      throws XQueryException;
}
