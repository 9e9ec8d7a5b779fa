package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.InstanceOfExpression;
import oracle.xml.xquery.compiler.TypeswitchExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

/**
 * Replaces {@code typeswitch (E) case T1 return R1 ... default return D} by
 * <pre>
 * let $operand := E
 * return if ($operand instance of T1) then R1 else if ... else D
 * </pre>
 * The case expressions already bind their own variables to the operand variable.
 */
public class RuleReplaceTypeswitchWithIfThenElse extends AbstractTopDownRule {

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 21: typeswitch expression
        if (expr.getExpressionKind() != '\u0015') {
            return fail(0);
        }
        TypeswitchExpression ts = (TypeswitchExpression) expr;
        Context ctx = ts.getContext();
        ForLetVariable operand = ts.getOperandVariable();
        Expression result = ts.getDefaultReturn();
        List<TypeswitchExpression.TypeswitchClause> cases = ts.getCases();
        // Cases are wrapped from last to first, starting from the default, so the first case ends
        // up as the outermost test and is tried first, as typeswitch requires.
        for (int i = cases.size() - 1; i >= 0; i--) {
            TypeswitchExpression.TypeswitchClause c = cases.get(i);
            // the parser adds the default as a case without expression
            if (c.getReturn() == null) {
                // The default return already sits at the bottom of the chain, so wrapping this
                // case again would test it twice.
                continue;
            }
            Expression test = new InstanceOfExpression(ctx, operand.createRef(ctx), c.getType());
            test.setSourceLocation(c.getSourceLocation());
            result = new IfThenElseExpression(ctx, test, c.getReturn(), result);
            result.setSourceLocation(c.getSourceLocation());
        }
        List<GeneralFLWGDORExpression.Clause> clauses = new ArrayList<GeneralFLWGDORExpression.Clause>(1);
        // The let clause evaluates E once. The case variables already refer to this same operand
        // variable, so it is reused rather than copied.
        clauses.add(new GeneralFLWGDORExpression.LetClause(operand));
        Expression flwor = new GeneralFLWGDORExpression(ctx, clauses, result);
        flwor.setSourceLocation(ts.getSourceLocation());
        return pass(0, flwor);
    }
}
