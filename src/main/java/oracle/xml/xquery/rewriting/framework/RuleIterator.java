package oracle.xml.xquery.rewriting.framework;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.exceptions.XQueryException;

/**
 * Applies a list of rules in one walk over the query tree. At each expression the top-down
 * rules are applied before the children are visited and the bottom-up rules after. When a rule
 * returns an expression, that expression takes the place of the visited one and the rules are
 * applied to it again from the first; the expression is left when no rule returns one.
 */
public class RuleIterator
{
    private final Rule[] m_rules;

    /**
     * Creates the iterator over the rules, applied in the given order.
     */
    RuleIterator(List<Rule> rules)
    {
        m_rules = rules.toArray(new Rule[rules.size()]);
    }

    /**
     * Applies the rules to the tree of the top expression of the optimizer data.
     */
    public void process(OptimizerData optData) throws XQueryException
    {
        // With no rules the tree is not walked at all, and the top expression is not set again.
        if (m_rules.length > 0)
            optData.setExpression(visit(optData, optData.getExpression()));
    }

    private Expression visit(OptimizerData optData, Expression expr) throws XQueryException
    {
        expr = applyRules(optData, expr, true);
        // The loop walks a copy of the children, because replaceChild changes the parent's list
        // while children are still being visited.
        for (Expression child : new ArrayList<Expression>(expr.getChildren()))
        {
            Expression newChild = visit(optData, child);
            if (newChild != child)
            {
                expr.replaceChild(child, newChild);
                // The parent's cached type may rest on the replaced child, so it is reset.
                expr.resetType();
            }
        }
        return applyRules(optData, expr, false);
    }

    private Expression applyRules(OptimizerData optData, Expression expr, boolean topDown)
        throws XQueryException
    {
        for (int i = 0; i < m_rules.length; i++)
        {
            if (m_rules[i].isTopDown() != topDown)
                continue;
            Expression result = m_rules[i].apply(optData, expr);
            if (result != null)
            {
                expr = result;
                // Set to -1 so that after i++ the scan restarts at rule 0. A rule that keeps
                // returning an expression never lets the walk end.
                i = -1;
            }
        }
        return expr;
    }
}
