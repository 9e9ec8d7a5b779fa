package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;

/**
 * Replaces {@code switch (E) case C1 case C2 return R1 ... default return D} by
 * <pre>
 * let $v := atomized E
 * return if (deep-equal($v, atomized C1) or deep-equal($v, atomized C2)) then R1
 *        else if ... else D
 * </pre>
 * An atomized operand is empty or one atomic value (else XPTY0004), with an untyped atomic value
 * cast to xs:string.
 */
public class RuleReplaceSwitchWithIfThenElse extends AbstractTopDownRule {

    private static final Operator DEEP_EQUAL =
        BaseContextOperators.findFunction(Namespace.FN.createQName("deep-equal"), 2);

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 22: switch expression
        if (expr.getExpressionKind() != '\u0016') {
            return fail(0);
        }
        SwitchExpression sw = (SwitchExpression) expr;
        Context ctx = sw.getContext();
        Expression operand = RuleInsertPromotionForGenericOperators.atomizeOne(optData.getTypeChecker(), sw.getOperand(), XQueryType.STRING);
        ForLetVariable value = new ForLetVariable(ctx, operand, '\u0001');
        value.setSourceLocation(sw.getSourceLocation());
        Expression result = sw.getDefaultReturn();
        List<SwitchExpression.SwitchCaseClause> cases = sw.getCases();
        for (int i = cases.size() - 1; i >= 0; i--) {
            SwitchExpression.SwitchCaseClause c = cases.get(i);
            List<Expression> tests = new ArrayList<Expression>(c.getTests().size());
            for (Expression t : c.getTests()) {
                tests.add(new FirstOrderExpression(ctx, DEEP_EQUAL, value.createRef(ctx),
                    RuleInsertPromotionForGenericOperators.atomizeOne(optData.getTypeChecker(), t, XQueryType.STRING)));
            }
            Expression cond = tests.size() == 1 ? tests.get(0) : new FirstOrderExpression(ctx, CompilerConstants.OR, tests);
            cond.setSourceLocation(c.getSourceLocation());
            result = new IfThenElseExpression(ctx, cond, c.getReturn(), result);
            result.setSourceLocation(c.getSourceLocation());
        }
        List<GeneralFLWGDORExpression.Clause> clauses = new ArrayList<GeneralFLWGDORExpression.Clause>(1);
        clauses.add(new GeneralFLWGDORExpression.LetClause(value));
        Expression flwor = new GeneralFLWGDORExpression(ctx, clauses, result);
        flwor.setSourceLocation(sw.getSourceLocation());
        return pass(0, flwor);
    }
}
