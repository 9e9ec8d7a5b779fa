package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.xdbc.Context;

public class RuleInsertAndInJoinConditions extends AbstractTopDownRule {
    public RuleInsertAndInJoinConditions() {
        super();
    }

    public Expression rewritePre(OptimizerData optData, Expression flworExpr) {
        // '\u0014': FLWGDOR expression
        if (flworExpr.getExpressionKind() != '\u0014') {
            return fail(0);
        }

        GeneralFLWGDORExpression flwor = (GeneralFLWGDORExpression) flworExpr;
        boolean inserted =
            insertAndInJoinConditionsInClauseList(flworExpr.getContext(),
                                                  flwor.getClauses());
        if (inserted) {
            return pass(0, flwor);
        }
        return fail(1);
    }

    private boolean
        insertAndInJoinConditionsInClauseList(Context context,
                                              List<GeneralFLWGDORExpression.Clause> clauseList) {
        boolean changed = false;
        // wrap join conditions in AND and process nested joins
        for (GeneralFLWGDORExpression.Clause clause : clauseList) {
            // '\u0007': join clause
            if (clause.getKind() == '\u0007') {
                GeneralFLWGDORExpression.JoinClause joinClause = (GeneralFLWGDORExpression.JoinClause) clause;
                Expression joinExpr = joinClause.getJoinExpression();
                // '\u0002': first order expression
                if (joinExpr.getExpressionKind() !=
                    '\u0002' ||
                    ((FirstOrderExpression) joinExpr).getOperator() !=
                    CompilerConstants.AND) {
                    List<Expression> operandList =
                        new ArrayList<Expression>();
                    operandList.add(joinExpr);
                    joinClause.setJoinExpression(new 
                        FirstOrderExpression(context, 
                                             CompilerConstants.AND,
                                                 operandList));
                    changed = true;
                }
                changed = insertAndInJoinConditionsInClauseList(context, joinClause.getClauses()) || changed;
            }
        }
        return changed;
    }
}
