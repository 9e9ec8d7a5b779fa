package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.util.CollectionTools;

/**
 * Class RulePropagateTimeout carries the timeout of an execution into the loops of the query:
 * the return of each FLWOR expression with a for clause, the condition of each quantified
 * expression and the optimized body of each user function called (recursion loops too) are
 * wrapped in the check-termination operator, so that a loop stops soon after the query is
 * terminated, and not only when its result reaches the caller. Sequential expressions are
 * left as they are.
 */
public final class RulePropagateTimeout extends AbstractTopDownRule {
    /**
     * Wraps the return of a FLWOR expression with a for clause, the condition of a quantified
     * expression or the body of a called user function in the check-termination operator.
     *
     * @param optData Optimizer data
     * @param expr expression visited by the rule
     * @return either Pass or Fail instance of the parent expression
     **/
    public final Expression rewritePre(OptimizerData optData, Expression expr) {
        switch (expr.getExpressionKind()) {
            case '\u0014': { // FLWOR expression
                GeneralFLWGDORExpression flwor = (GeneralFLWGDORExpression) expr;
                Expression check = hasForClause(flwor) ? check(flwor.getReturn()) : null;
                if (check == null) {
                    return fail(1);
                }
                flwor.setReturn(check);
                return pass(0, null);
            }
            case '\u000f': { // quantified expression: the condition is its last child
                List<Expression> children = expr.getChildren();
                Expression satisfies = children.get(children.size() - 1);
                Expression check = check(satisfies);
                if (check == null) {
                    return fail(2);
                }
                expr.replaceChild(satisfies, check);
                return pass(1, null);
            }
            case '\u0002': { // first order expression
                Operator op = ((FirstOrderExpression) expr).getOperator();
                if (!(op instanceof UserDefinedFunction)) {
                    return fail(3);
                }
                UserDefinedFunction fn = (UserDefinedFunction) op;
                synchronized (fn) {
                    // while the body is optimized, it stands for its optimized body
                    Expression body = fn.getOptimizedBody();
                    Expression check = body == null || body == fn.getNormalizedBody() ? null : check(body);
                    if (check == null) {
                        return fail(4);
                    }
                    fn.setOptimizedBody(check);
                }
                return pass(2, null);
            }
            default:
                return fail(0);
        }
    }

    /** The expression wrapped in check-termination; null if it is already, or is sequential. */
    private static Expression check(Expression expr) {
        if (CompilerTools.getOperatorIfFirstOrderExpr(expr) == BaseContextOperators.CHECK_TERMINATION
            || expr.getCategory() == ExpressionCategory.SEQUENTIAL) {
            return null;
        }
        Expression check = new FirstOrderExpression(expr.getContext(),
                                                    BaseContextOperators.CHECK_TERMINATION,
                                                    CollectionTools.newList(expr));
        check.setSourceLocation(expr.getSourceLocation());
        return check;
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
