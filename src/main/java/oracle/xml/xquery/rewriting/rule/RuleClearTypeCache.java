package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Forgets the types that the expressions of the query cached, so that later rules see the types
 * of the rewritten tree. It acts once, on the top expression.
 */
public class RuleClearTypeCache extends AbstractTopDownRule {

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // Only the top expression of the run matches; every other visited expression fails. The
        // clearing therefore happens at most once per walk, at its start, since the rule is
        // top-down.
        if (expr != optData.getExpression()) {
            return fail(0);
        }
        CompilerTools.clearTypeCache(expr);
        return pass(0, null);
    }
}
