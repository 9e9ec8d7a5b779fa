package oracle.xml.xquery.rewriting.framework;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * A rewrite of an expression of the query tree, applied by a {@link RuleIterator} to every
 * expression of the tree, either before its children (top-down) or after them (bottom-up).
 */
public interface Rule
{
    /**
     * Tells whether the rule is applied to an expression before its children.
     */
    boolean isTopDown();

    /**
     * Applies the rule to the expression.
     *
     * @return the expression that replaces the visited one (possibly the visited one, changed in
     *         place, which the iterator then visits again), or null when the rule did not apply
     *         or changed the expression in place and needs no further visit
     */
    Expression apply(OptimizerData optData, Expression expr) throws XQueryException;
}
