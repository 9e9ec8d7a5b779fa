package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.SortExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.Context;

/**
 * Translates the order-by and limit clauses of a FLWGDOR expression, which have no code of their
 * own, into for clauses, and atomizes the keys of its order-by clauses and of its group-by
 * clauses, which generate a GroupByIterator. The last order-by or limit clause is translated; the
 * clauses before it (the prefix) go into a nested FLWGDOR expression, which the rule visits
 * later. The prefix returns one tuple of its variables per binding:
 * <pre>
 * for $t in sort $s in (prefix return tuple) by keys($s)     (order by)
 * for $t in subsequence(prefix return tuple, start, length)  (limit)
 * </pre>
 * and the clauses after it read the variables from $t.
 */
public class RuleTranslateGDOLClauses extends AbstractTopDownRule {

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 20: general FLWGDOR expression
        if (expr.getExpressionKind() != '\u0014') {
            return fail(0);
        }
        GeneralFLWGDORExpression gfe = (GeneralFLWGDORExpression) expr;
        List<Clause> clauses = gfe.getClauses();
        for (Clause c : clauses) {
            // kind 3: group by; a key is at most one atomic value, untyped ones compare as strings
            if (c.getKind() == '\u0003') {
                for (ForLetVariable key : ((GeneralFLWGDORExpression.GroupbyClause) c).getGroupbyVariables()) {
                    key.setSequence(RuleInsertPromotionForGenericOperators.atomizeOne(optData.getTypeChecker(),
                                                                                      key.getSequence(), XQueryType.STRING));
                    key.resetType();
                }
            }
        }
        int k = clauses.size() - 1;
        // kinds 4 order by, 8 limit
        while (k >= 0 && "\u0004\b".indexOf(clauses.get(k).getKind()) < 0) {
            k--;
        }
        if (k < 0) {
            return fail(1);
        }
        Context ctx = gfe.getContext();
        Clause clause = clauses.get(k);
        List<Clause> prefix = new ArrayList<Clause>(clauses.subList(0, k));
        List<Clause> suffix = new ArrayList<Clause>(clauses.subList(k + 1, clauses.size()));

        // the variables of the prefix used by the clause and after it
        Set<Variable> after = new GeneralFLWGDORExpression(ctx, suffix, gfe.getReturn()).getFreeVariables();
        Set<Variable> live = new LinkedHashSet<Variable>(after);
        live.addAll(clause.getFreeVariables());
        live.retainAll(CompilerTools.getClauseListSchema(prefix));

        List<Clause> newClauses = new ArrayList<Clause>();
        Substitution subst = new Substitution();
        ForLetVariable tupleVar = CompilerTools.createWrappedExpressionAndSubstitution(ctx, optData, prefix, live, subst);
        Expression input;
        if (clause.getKind() == '\u0004') {
            GeneralFLWGDORExpression.OrderbyClause order = (GeneralFLWGDORExpression.OrderbyClause) clause;
            List<Expression> keys = new ArrayList<Expression>();
            for (Expression key : order.getOrderSpecs()) {
                keys.add(RuleInsertPromotionForGenericOperators.atomizeOne(optData.getTypeChecker(), key,
                                                                           XQueryType.STRING).copy(subst));
            }
            input = new SortExpression(ctx, tupleVar, keys, order.getAscending(), order.getEmptyOrders(),
                                       order.getCollators());
            input.setSourceLocation(clause.getSourceLocation());
        }
        else {
            input = RuleTranslateTrivialLimitClauses.translateLimitClause((GeneralFLWGDORExpression.LimitClause) clause,
                                                                          tupleVar.getSequence());
        }
        ForLetVariable forVar = new ForLetVariable(ctx, input, '\0');
        forVar.setSourceLocation(clause.getSourceLocation());
        newClauses.add(new GeneralFLWGDORExpression.ForClause(forVar, null));
        // the variables are read from the bindings of the new for variable
        Substitution toForVar = new Substitution();
        toForVar.put(tupleVar, forVar);
        subst.composeWith(toForVar);
        subst.put(tupleVar, forVar);

        for (Clause c : suffix) {
            c.copyExpressions(subst);
            newClauses.add(c);
        }
        gfe.setClauses(newClauses);
        gfe.setReturn(gfe.getReturn().copy(subst));
        gfe.resetType();
        return pass(0, gfe);
    }
}
