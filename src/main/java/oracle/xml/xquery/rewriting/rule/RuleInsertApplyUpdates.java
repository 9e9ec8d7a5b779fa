package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractBottomUpRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryUpdateType;
import oracle.xml.xquery.xdbc.Context;

public class RuleInsertApplyUpdates extends AbstractBottomUpRule {
    /**
     * rule insert apply updates
     *
     * @optData information about the top expression
     * 
     * @expr old copy of the expression visited by the rule
     *
     * @return expr new instance of the visited expression
     **/
    public Expression rewritePost(OptimizerData optData , Expression expr)  
    throws XQueryException {
        Expression topExpr = optData.getExpression();
        
        if (topExpr.getCategory() != ExpressionCategory.UPDATING ||
            topExpr != expr) {
            return fail(0);
        }

        // '\u0002': first order expression
        if (topExpr.getExpressionKind() == '\u0002') {
            FirstOrderExpression foe = (FirstOrderExpression) expr;
            Operator op = foe.getOperator();
            if (op == CompilerConstants.APPLY_PUTS || op == CompilerConstants.APPLY_UPDATES) {
                return fail(1);
                
            }
        }

        Context context = topExpr.getContext();        
        
        XQuerySourceLocation sloc = topExpr.getSourceLocation();
        Expression res;
        if (context.isRelaxXQUFChecks() && isPureFirstUpdate(context, topExpr)) {
            res = new FirstOrderExpression(context, CompilerConstants.APPLY_PUTS, topExpr);
        }
        else {
            // the apply-updates(...) operator over merge-updates(...)
            Expression mus =  new FirstOrderExpression(context, CompilerConstants.MERGE_UPDATES, topExpr);
            mus.setSourceLocation(sloc);
            res = new FirstOrderExpression(context, CompilerConstants.APPLY_UPDATES, mus);
        }
        res.setSourceLocation(sloc);
        
        return pass(0, res);
    }

    private static boolean isPureFirstUpdate(Context ctx, Expression expr) {
        return expr.getUpdateType().isSubtypeOf(XQueryUpdateType.PUT);
    }
}
