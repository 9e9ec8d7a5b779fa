package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConvertSimpleOperandExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.operators.BaseOperator;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Prepares the operands of the generic arithmetic operators and value comparisons, whose
 * iterators read one atomic value per operand (and cast untyped atomic values themselves): each
 * operand is atomized and may have at most one item (else XPTY0004).
 */
public class RuleInsertPromotionForGenericOperators extends AbstractTopDownRule {

    private static final String PROMOTED = RuleInsertPromotionForGenericOperators.class.getName() + ".applied";

    private static final XQueryType ATOMIC_QUES = XQueryType.of(XQueryType.ANYATOMICTYPE, 2);

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 2: first order expression
        if (expr.getExpressionKind() != '\u0002') {
            return fail(0);
        }
        FirstOrderExpression foe = (FirstOrderExpression) expr;
        Operator op = foe.getOperator();
        if (!(op instanceof BaseOperator)) {
            return fail(1);
        }
        BaseOperator bop = (BaseOperator) op;
        if (!bop.genericArithmeticOperator() && !bop.genericComparisonOperator()) {
            return fail(2);
        }
        if (foe.getAnnotation(PROMOTED) != null) {
            return fail(3);
        }
        foe.putAnnotation(PROMOTED, Boolean.TRUE);
        List<Expression> args = foe.getArguments();
        for (int i = 0; i < args.size(); i++) {
            args.set(i, atomizeOne(optData.getTypeChecker(), args.get(i), null));
        }
        foe.resetType();
        return pass(0, null);
    }

    /**
     * The atomized value of e, at most one item, with untyped atomic values cast to the type if
     * one is given.
     */
    static Expression atomizeOne(TypeChecker tc, Expression e, XQueryType untypedTarget) {
        Context ctx = e.getContext();
        Expression result = e;
        XQueryType type = tc.returnType(e);
        if (!type.primeType().isSubtypeOf(XQueryType.ANYATOMICTYPE)) {
            result = new FirstOrderExpression(ctx, CompilerConstants.DATA, result);
            result.setSourceLocation(e.getSourceLocation());
            type = tc.returnType(result);
        }
        if (type.quantifier() > 2) {
            result = new TypeMatchExpression(ctx, result, ATOMIC_QUES);
            result.setSourceLocation(e.getSourceLocation());
        }
        if (untypedTarget != null && type.primeType().intersects(XQueryType.UNTYPEDATOMIC)) {
            result = new ConvertSimpleOperandExpression(ctx, result, untypedTarget);
            result.setSourceLocation(e.getSourceLocation());
        }
        return result;
    }
}
