package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Rewrites a compiled expression into an equivalent one that can be code-generated and runs
 * faster.
 */
public interface Optimizer
{
    /**
     * The optimizers {@link OptimizerFactory} makes.
     */
    enum Kind
    {
        /** The optimizer of queries. */
        CORE,
        /** The optimizer of data service queries that also unfolds views. */
        LD_VIEW,
        /** The optimizer that makes expressions analyzable, without unfolding views. */
        UPTGEN
    }

    /**
     * Optimizes the expression; the result holds the optimized expression.
     */
    OptimizerData optimizeExpression(Expression expr, OptimizerOptions options)
        throws XQueryException;
}
