package oracle.xml.xquery.rewriting.rule;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * Class RuleAnnotateExpressionWithNodeIdType marks the expressions whose nodes need an identity
 * with the "nodeids" annotation ("thin"), which RuleInsertGenerateNodeIdOperators turns into the
 * node-id operators: the operators that make new nodes (doc, collection, parse-xml, validate)
 * and the node constructors whose nodes are not only copied into another constructor's content.
 * External variables that may hold nodes (the context item among them) get the annotation on the
 * variable: the statement stores their values.
 */
public final class RuleAnnotateExpressionWithNodeIdType extends AbstractTopDownRule {
    private static final String NODEIDS = "nodeids";
    /** Marks a constructor whose nodes are only copied into another constructor's. */
    private static final String IN_CONSTRUCTOR = "nodeidsInConstructor";

    /**
     * Annotates the expression if its nodes need an identity.
     *
     * @param optData Optimizer data
     * @param expr expression visited by the rule
     * @return either Pass or Fail instance of the parent expression
     **/
    public final Expression rewritePre(OptimizerData optData, Expression expr) {
        if (expr.getAnnotation(NODEIDS) != null) {
            return fail(0);
        }
        if (expr instanceof NodeConstructor) {
            for (Expression child : ((NodeConstructor) expr).getChildren()) {
                markContent(child);
            }
            if (expr.getAnnotation(IN_CONSTRUCTOR) != null) {
                return fail(3);
            }
            expr.replaceAnnotation(NODEIDS, "thin");
            return pass(0, null);
        }
        // '\u000b': variable reference, '\u0004': external variable (or the context item); the
        // statement gives the bound value its identities once, so its references stay unwrapped
        if (expr.getExpressionKind() == '\u000b'
            && ((VariableRef) expr).getVariableKind() == '\u0004') {
            Variable var = ((VariableRef) expr).getVariable();
            if (var.getAnnotation(NODEIDS) != null
                || var.returnType(false).isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR)) {
                return fail(2);
            }
            var.replaceAnnotation(NODEIDS, "thin");
            return pass(2, null);
        }
        Operator op = CompilerTools.getOperatorIfFirstOrderExpr(expr);
        if (op == null || !op.createsNewNodes() || CompilerTools.isGenerateNodeIDs(op)) {
            return fail(1);
        }
        expr.replaceAnnotation(NODEIDS, "thin");
        return pass(1, null);
    }

    /**
     * Marks the constructors whose nodes are only copied into a constructor's content: those of
     * the content itself, of the returns of FLWOR expressions and of sequences in it. They need
     * no identity.
     */
    private static void markContent(Expression content) {
        if (content instanceof NodeConstructor) {
            content.replaceAnnotation(IN_CONSTRUCTOR, Boolean.TRUE);
        }
        else if (content instanceof GeneralFLWGDORExpression) {
            markContent(((GeneralFLWGDORExpression) content).getReturn());
        }
        else if (CompilerTools.getOperatorIfFirstOrderExpr(content)
                 == BaseContextOperators.CONCATENATE) {
            for (Expression item : content.getChildren()) {
                markContent(item);
            }
        }
    }
}
