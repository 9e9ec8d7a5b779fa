package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.util.CollectionTools;

/**
 * Class RulePropagateTimeout carries the timeout of an execution into the loops of the query:
 * the return of each FLWOR expression with a for clause is wrapped in the check-termination
 * operator, so that a loop stops soon after the query is terminated, and not only when its
 * result reaches the caller. Updating and sequential returns are left as they are.
 */
public final class RulePropagateTimeout extends AbstractTopDownRule {
    /**
     * Wraps the return of a FLWOR expression with a for clause in the check-termination operator.
     *
     * @param optData Optimizer data
     * @param expr expression visited by the rule
     * @return either Pass or Fail instance of the parent expression
     **/
    public final Expression rewritePre(OptimizerData optData, Expression expr) {
        // '\u0014': FLWOR expression
        if (expr.getExpressionKind() != '\u0014' || !hasForClause((GeneralFLWGDORExpression) expr)) {
            return fail(0);
        }
        GeneralFLWGDORExpression flwor = (GeneralFLWGDORExpression) expr;
        Expression ret = flwor.getReturn();
        if (CompilerTools.getOperatorIfFirstOrderExpr(ret) == BaseContextOperators.CHECK_TERMINATION
            || ret.getCategory() != ExpressionCategory.SIMPLE) {
            return fail(1);
        }
        Expression check = new FirstOrderExpression(expr.getContext(),
                                                    BaseContextOperators.CHECK_TERMINATION,
                                                    CollectionTools.newList(ret));
        check.setSourceLocation(ret.getSourceLocation());
        flwor.setReturn(check);
        return pass(0, null);
    }

    private static boolean hasForClause(GeneralFLWGDORExpression flwor) {
        for (GeneralFLWGDORExpression.Clause clause : flwor.getClauses()) {
            if (clause instanceof GeneralFLWGDORExpression.ForClause) {
                return true;
            }
        }
        return false;
    }
}
