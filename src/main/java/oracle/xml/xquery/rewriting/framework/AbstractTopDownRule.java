package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Base of the rules applied to an expression before its children. A rule returns
 * {@link #fail(int)} when it does not apply and {@link #pass(int, Expression)} when it changed
 * something; the reason codes tell the outcomes of a rule apart.
 */
public abstract class AbstractTopDownRule implements Rule
{
    /**
     * Set by fail or pass during rewritePre and reset by apply, so one instance must not rewrite
     * two expressions at the same time.
     */
    private boolean m_passed;

    /**
     * Creates the rule.
     */
    public AbstractTopDownRule()
    {
    }

    /**
     * Rewrites the expression before its children are visited.
     *
     * @return the result of {@link #fail(int)} or {@link #pass(int, Expression)}
     */
    public abstract Expression rewritePre(OptimizerData optData, Expression expr)
        throws XQueryException;

    /**
     * Returns true.
     */
    public final boolean isTopDown()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public Expression apply(OptimizerData optData, Expression expr) throws XQueryException
    {
        m_passed = false;
        Expression result = rewritePre(optData, expr);
        // The last call of fail or pass decides. A rewritePre that calls neither counts as not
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
