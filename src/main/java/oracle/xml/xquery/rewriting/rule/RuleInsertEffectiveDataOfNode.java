package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;

/**
 * insert effective data operator over arguments of aggreates: 
 * count, exists and empty
 * The operator is inserted only if the input is not subtype of
 * any atomic type (xs:anyAtomicType*)
 */
public class RuleInsertEffectiveDataOfNode extends AbstractTopDownRule {
    public RuleInsertEffectiveDataOfNode() {
        super();
    }

    /**
     * insert effective data of node operator over arguments (exists, count, empty)
     *
     * @optData data about the top expression
     * 
     * @expr old copy of the expression visited by the rule
     *
     * @return expr new instance of the expression visited by the rule
     **/
    public Expression rewritePre(OptimizerData optData , Expression expr) {
        // '\u0002': first order expression
        if (expr.getExpressionKind() != '\u0002') {
            return fail(0);
        }
        FirstOrderExpression foe = (FirstOrderExpression) expr;
        if (foe.getOperator() != CompilerConstants.COUNT &&
            foe.getOperator() != CompilerConstants.EXISTS &&
            foe.getOperator() != CompilerConstants.EMPTY) {
            return fail(3);
        }
        Expression child = foe.getArguments().get(0);

        if (child.getExpressionKind() == '\u0002' && 
            ((FirstOrderExpression) child).getOperator() == CompilerConstants.EFF_DATA_OF_NODE) {
            return fail(1);
        }
        XQueryType xqt = optData.getTypeChecker().returnType(child);
        if (xqt.isSubtypeOf(XQueryType.ANYATOMICTYPE_STAR)) {
            return fail(2);
        }
        
        List<Expression> arguments = new ArrayList<Expression>();
        arguments.add(child);
        FirstOrderExpression effDataOperator = new FirstOrderExpression(foe.getContext(),
                                                                        CompilerConstants.EFF_DATA_OF_NODE ,
                                                                        arguments);
        foe.getArguments().set(0, effDataOperator);

        return pass(0, foe);
    }

}
