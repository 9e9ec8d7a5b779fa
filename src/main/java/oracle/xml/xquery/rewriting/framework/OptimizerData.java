package oracle.xml.xquery.rewriting.framework;

import java.util.ArrayDeque;
import java.util.Queue;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.TypeChecker;

/**
 * The state of one optimizer run: the expression being optimized (the top of the tree, replaced
 * when a rule replaces the top), the type checker the rules use, and the optimizer and options
 * of the run.
 */
public class OptimizerData
{
    /** The largest concatenation a FLWOR expression is pushed through, in arguments. */
    private static final int MAX_CONCAT_SIZE_EXPANSION = 8;

    /**
     * Not final: RuleIterator.process writes the rewritten top back here after each walk, and
     * RuleClearTypeCache compares visited expressions against it to find the top.
     */
    private Expression m_expression;
    private final TypeChecker m_typeChecker;
    private final Optimizer m_optimizer;
    private final OptimizerOptions m_options;
    /**
     * Made on the first getTempQueue call and reused after that, so a run that never asks for a
     * queue allocates none.
     */
    private Queue<Expression> m_tempQueue;

    /**
     * Creates the data of a run of the optimizer over the expression.
     */
    public OptimizerData(Expression expression, TypeChecker typeChecker, Optimizer optimizer,
                         OptimizerOptions options)
    {
        m_expression = expression;
        m_typeChecker = typeChecker;
        m_optimizer = optimizer;
        m_options = options;
    }

    /**
     * Returns the top expression.
     */
    public Expression getExpression()
    {
        return m_expression;
    }

    /**
     * Replaces the top expression.
     */
    public void setExpression(Expression expression)
    {
        m_expression = expression;
    }

    /**
     * Returns the type checker of the run.
     */
    public TypeChecker getTypeChecker()
    {
        return m_typeChecker;
    }

    /**
     * Returns the optimizer of the run.
     */
    public Optimizer getOptimizer()
    {
        return m_optimizer;
    }

    /**
     * Returns the options of the run.
     */
    public OptimizerOptions getOptions()
    {
        return m_options;
    }

    /**
     * Returns a work queue, emptied; a caller must be done with it before the next call.
     */
    public Queue<Expression> getTempQueue()
    {
        // Every call hands out the same queue, emptied first. A caller still reading a queue when
        // another rule asks for one loses its elements.
        if (m_tempQueue == null)
            m_tempQueue = new ArrayDeque<Expression>();
        else
            m_tempQueue.clear();
        return m_tempQueue;
    }

    /**
     * Returns the largest number of arguments of a concatenation that a FLWOR expression is
     * pushed through (the FLWOR is copied once per argument).
     */
    public int getMaxConcatSizeExpansion()
    {
        return MAX_CONCAT_SIZE_EXPANSION;
    }
}
