package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleInsertJoinsInFLWGDOR extends AbstractTopDownRule {
    public RuleInsertJoinsInFLWGDOR() {
        super();
    }

    public Expression rewritePre(OptimizerData optData, Expression flworExpr) {
        // '\u0014': FLWGDOR expression
        if (flworExpr.getExpressionKind() != '\u0014') {
            return fail(0);
        }

        GeneralFLWGDORExpression flwor =
            (GeneralFLWGDORExpression) flworExpr;
        insertJoinsInClauseList(flwor, flwor.getClauses(), false);
        return pass(0, null);
    }

    private void insertJoinsInClauseList(GeneralFLWGDORExpression flwor,
                                         List<GeneralFLWGDORExpression.Clause> clauseList,
                                         boolean skipFirstFor) {
        for (int i = 0, len = clauseList.size(); i < len; i++) {
            GeneralFLWGDORExpression.Clause clause = clauseList.get(i);
            // '\0': for clause
            if (clause.getKind() == '\0') {
                if (i == 0 && skipFirstFor) {
                    continue;
                }

                if (((GeneralFLWGDORExpression.ForClause) clause).getForVariable().getSequence().getFreeVariables().isEmpty()) {
                    List<GeneralFLWGDORExpression.Clause> joinClauses = new ArrayList<GeneralFLWGDORExpression.Clause>();
                    joinClauses.add(clause);

                    Expression condExpr =
                        new FirstOrderExpression(flwor.getContext(),
                                                 CompilerConstants.AND,
                                                 new
                                                     FirstOrderExpression(flwor.getContext(),
                                                                          CompilerConstants.TRUE));
                    condExpr.setSourceLocation(flwor.getSourceLocation());
                    clauseList.set(i,
                                   new GeneralFLWGDORExpression.JoinClause(joinClauses, condExpr,
                                                  (byte) 0));
                }
            }
            // '\u0007': join clause
            else if (clause.getKind() == '\u0007') {
                insertJoinsInClauseList(flwor,
                                        ((GeneralFLWGDORExpression.JoinClause) clause).getClauses(),
                                        true);
            }
        }
    }
}
