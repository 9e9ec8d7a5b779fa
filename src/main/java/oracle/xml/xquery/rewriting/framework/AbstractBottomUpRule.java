package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Base of the rules applied to an expression after its children. A rule returns
 * {@link #fail(int)} when it does not apply and {@link #pass(int, Expression)} when it changed
 * something; the reason codes tell the outcomes of a rule apart.
 */
public abstract class AbstractBottomUpRule implements Rule
{
    /**
     * Set by fail or pass during rewritePost and reset by apply, so one instance must not rewrite
     * two expressions at the same time.
     */
    private boolean m_passed;

    /**
     * Creates the rule.
     */
    public AbstractBottomUpRule()
    {
    }

    /**
     * Rewrites the expression after its children were visited.
     *
     * @return the result of {@link #fail(int)} or {@link #pass(int, Expression)}
     */
    public abstract Expression rewritePost(OptimizerData optData, Expression expr)
        throws XQueryException;

    /**
     * Returns false.
     */
    public final boolean isTopDown()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Expression apply(OptimizerData optData, Expression expr) throws XQueryException
    {
        m_passed = false;
        Expression result = rewritePost(optData, expr);
        // The last call of fail or pass decides. A rewritePost that calls neither counts as not
        // applied. pass with null and fail both give null here.
        return m_passed ? result : null;
    }

    /**
     * The rule did not apply: the expression stays as it is.
     */
    protected Expression fail(int reason)
    {
        m_passed = false;
        return null;
    }

    /**
     * The rule applied: result replaces the visited expression; null means the visited
     * expression was changed in place and stays.
     */
    protected Expression pass(int reason, Expression result)
    {
        m_passed = true;
        return result;
    }
}
