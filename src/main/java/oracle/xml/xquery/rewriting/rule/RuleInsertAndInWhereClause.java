package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

public class RuleInsertAndInWhereClause extends AbstractTopDownRule {
    public RuleInsertAndInWhereClause() {
        super();
    }

    public Expression rewritePre(OptimizerData optData, Expression flworExpr) {
        // '\u0014': FLWGDOR expression
        if (flworExpr.getExpressionKind() != '\u0014') {
            return fail(0);
        }

        GeneralFLWGDORExpression flwor =
            (GeneralFLWGDORExpression) flworExpr;
        boolean inserted = false;
        for (GeneralFLWGDORExpression.Clause clause : flwor.getClauses()) {
            // '\u0002': where clause
            if (clause.getKind() == '\u0002') {
                GeneralFLWGDORExpression.WhereClause where = (GeneralFLWGDORExpression.WhereClause) clause;
                // '\u0002': first order expression
                if (where.getExpression().getExpressionKind() ==
                        '\u0002' &&
                    ((FirstOrderExpression) where.getExpression()).getOperator() ==
                    CompilerConstants.AND) {
                    continue;
                }

                List<Expression> operandList = new ArrayList<Expression>();
                operandList.add(where.getExpression());
                   FirstOrderExpression andExpression = new FirstOrderExpression(flwor.getContext(), CompilerConstants.AND, operandList);
                andExpression.setSourceLocation(where.getExpression().
                                                getSourceLocation());
                where.setExpression(andExpression);
                inserted = true;
            }
        }
        if (inserted) {
            return pass(0, flwor);
        }

        return fail(1);
    }
}
