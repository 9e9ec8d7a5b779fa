package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Gives each function with an XQuery body that the query calls an optimized body, which is the
 * one its code is generated from: a copy of the body as compiled is optimized by the optimizer
 * of the query. A function is optimized once; while its body is optimized it stands for itself,
 * so recursive calls do not optimize it again. The application of pending updates that the
 * optimizer puts over an updating body is taken off, since the updates of a function belong to
 * its caller.
 */
public class RulePrepareUserDefinedFunctionsForCodeGen extends AbstractTopDownRule {

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) throws XQueryException {
        // kind 2: first order expression
        if (expr.getExpressionKind() != '\u0002') {
            return fail(0);
        }
        Operator op = ((FirstOrderExpression) expr).getOperator();
        if (op instanceof UserDefinedFunction) {
            UserDefinedFunction fn = (UserDefinedFunction) op;
            synchronized (RulePrepareUserDefinedFunctionsForCodeGen.class) {
                if (fn.getOptimizedBody() != null || fn.getNormalizedBody() == null) {
                    return fail(1);
                }
                fn.setOptimizedBody(fn.getNormalizedBody());
                fn.setOptimizedBody(optimize(optData, fn.getNormalizedBody()));
            }
            return pass(0, null);
        }
        if (op instanceof Routine && ((Routine) op).getImplementationDetails() instanceof XQueryImplementationDetails) {
            XQueryImplementationDetails details = (XQueryImplementationDetails) ((Routine) op).getImplementationDetails();
            synchronized (RulePrepareUserDefinedFunctionsForCodeGen.class) {
                if (details.getOptimizedBody() != null || details.getNormalizedBody() == null) {
                    return fail(1);
                }
                details.setOptimizedBody(details.getNormalizedBody());
                details.setOptimizedBody(optimize(optData, details.getNormalizedBody()));
            }
            return pass(1, null);
        }
        return fail(2);
    }

    private static Expression optimize(OptimizerData optData, Expression body) throws XQueryException {
        Expression result = optData.getOptimizer().optimizeExpression(body.copy(), optData.getOptions()).getExpression();
        if (result.getExpressionKind() == '\u0002') {
            FirstOrderExpression foe = (FirstOrderExpression) result;
            if (foe.getOperator() == CompilerConstants.APPLY_PUTS) {
                return foe.getArguments().get(0);
            }
            if (foe.getOperator() == CompilerConstants.APPLY_UPDATES) {
                Expression merge = foe.getArguments().get(0);
                return ((FirstOrderExpression) merge).getArguments().get(0);
            }
        }
        return result;
    }
}
