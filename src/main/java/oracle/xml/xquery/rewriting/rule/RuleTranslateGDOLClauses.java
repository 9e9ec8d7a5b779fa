package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression.Clause;
import oracle.xml.xquery.compiler.SortExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.xdbc.Context;

/**
 * Translates the group-by, order-by and limit clauses of a FLWGDOR expression, which have no
 * code of their own, into for, let and where clauses. The last such clause is translated; the
 * clauses before it (the prefix) go into a nested FLWGDOR expression, which the rule visits
 * later. For order by and limit, the prefix returns one tuple of its variables per binding:
 * <pre>
 * for $t in sort $s in (prefix return tuple) by keys($s)     (order by)
 * for $t in subsequence(prefix return tuple, start, length)  (limit)
 * </pre>
 * and the clauses after it read the variables from $t. A group-by clause becomes
 * <pre>
 * let $all := prefix return tuple(keys, partition inputs, dependent values)
 * for $i at $pos in $all
 * where ($pos of the first tuple of $all whose keys are deep-equal to those of $i) eq $pos
 * let $partition := for $j in $all where keys of $j deep-equal keys of $i
 *                   return subtuple($j, partition inputs)
 * let $key := get-field-value($i, n) ...
 * </pre>
 * The groups come in the order of their first bindings. Grouping keys are compared under the
 * default collation.
 */
public class RuleTranslateGDOLClauses extends AbstractTopDownRule {

    private static final Operator DEEP_EQUAL =
        BaseContextOperators.findFunction(Namespace.FN.createQName("deep-equal"), 2);

    @Override
    public Expression rewritePre(OptimizerData optData, Expression expr) {
        // kind 20: general FLWGDOR expression
        if (expr.getExpressionKind() != '\u0014') {
            return fail(0);
        }
        GeneralFLWGDORExpression gfe = (GeneralFLWGDORExpression) expr;
        List<Clause> clauses = gfe.getClauses();
        int k = clauses.size() - 1;
        // kinds 3 group by, 4 order by, 8 limit
        while (k >= 0 && "\u0003\u0004\b".indexOf(clauses.get(k).getKind()) < 0) {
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
        if (clause.getKind() == '\u0003') {
            GeneralFLWGDORExpression.GroupbyClause group = (GeneralFLWGDORExpression.GroupbyClause) clause;
            translateGroupBy(ctx, optData.getTypeChecker(), group, prefix, after.contains(group.getPartitionVariable()), newClauses, subst);
        }
        else {
            ForLetVariable tupleVar = CompilerTools.createWrappedExpressionAndSubstitution(ctx, optData, prefix, live, subst);
            Expression input;
            if (clause.getKind() == '\u0004') {
                GeneralFLWGDORExpression.OrderbyClause order = (GeneralFLWGDORExpression.OrderbyClause) clause;
                List<Expression> keys = new ArrayList<Expression>();
                for (Expression key : order.getOrderSpecs()) {
                    keys.add(key.copy(subst));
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
        }

        for (Clause c : suffix) {
            c.copyExpressions(subst);
            newClauses.add(c);
        }
        gfe.setClauses(newClauses);
        gfe.setReturn(gfe.getReturn().copy(subst));
        gfe.resetType();
        return pass(0, gfe);
    }

    /**
     * Adds the clauses that group the bindings of the prefix; subst maps the partition variable
     * to the let variable that replaces it, if it is used.
     */
    private void translateGroupBy(Context ctx, TypeChecker tc, GeneralFLWGDORExpression.GroupbyClause group, List<Clause> prefix,
                                  boolean partitionUsed, List<Clause> newClauses, Substitution subst) {
        List<ForLetVariable> keys = group.getGroupbyVariables();
        List<ForLetVariable> funcDeps = group.getFuncDepVariables();
        List<Expression> inputs = group.getPartitionVariable().getInputExpressions();
        int m = keys.size();
        int r = inputs.size();

        // one tuple per binding of the prefix
        List<Expression> fields = new ArrayList<Expression>();
        for (ForLetVariable key : keys) {
            fields.add(RuleInsertPromotionForGenericOperators.atomizeOne(tc, key.getSequence(), XQueryType.STRING));
        }
        fields.addAll(inputs);
        for (ForLetVariable fd : funcDeps) {
            fields.add(fd.getSequence());
        }
        Expression tuples = new GeneralFLWGDORExpression(ctx, prefix,
                                                         new FirstOrderExpression(ctx, CompilerConstants.CONSTRUCT_TUPLE, fields));
        ForLetVariable all = new ForLetVariable(ctx, tuples, '\u0001');
        all.setSourceLocation(group.getSourceLocation());
        newClauses.add(new GeneralFLWGDORExpression.LetClause(all));

        ForLetVariable first = new ForLetVariable(ctx, all.createRef(ctx), '\0');
        CountVariable pos = new CountVariable(ctx);
        newClauses.add(new GeneralFLWGDORExpression.ForClause(first, pos));

        // the first tuple with the keys of $i is $i itself
        ForLetVariable other = new ForLetVariable(ctx, all.createRef(ctx), '\0');
        CountVariable otherPos = new CountVariable(ctx);
        Expression firstPos = new FirstOrderExpression(ctx, CompilerConstants.NTH,
            matching(ctx, first, other, otherPos, otherPos.createRef(ctx), m), constant(ctx, 1));
        newClauses.add(new GeneralFLWGDORExpression.WhereClause(
            new FirstOrderExpression(ctx, CompilerConstants.VALUE_EQUAL, firstPos, pos.createRef(ctx))));

        if (partitionUsed) {
            ForLetVariable member = new ForLetVariable(ctx, all.createRef(ctx), '\0');
            Expression partition = matching(ctx, first, member, null,
                new FirstOrderExpression(ctx, CompilerConstants.SUBTUPLE, member.createRef(ctx), constant(ctx, m), constant(ctx, r)), m);
            ForLetVariable partitionVar = new ForLetVariable(ctx, partition, '\u0001');
            newClauses.add(new GeneralFLWGDORExpression.LetClause(partitionVar));
            subst.put(group.getPartitionVariable(), partitionVar);
        }

        for (int i = 0; i < m; i++) {
            keys.get(i).setSequence(field(ctx, first, i));
            newClauses.add(new GeneralFLWGDORExpression.LetClause(keys.get(i)));
        }
        for (int i = 0; i < funcDeps.size(); i++) {
            funcDeps.get(i).setSequence(field(ctx, first, m + r + i));
            newClauses.add(new GeneralFLWGDORExpression.LetClause(funcDeps.get(i)));
        }
    }

    /**
     * for $var at $pos in (its sequence) where keys($var) deep-equal keys($group) return ret
     */
    private static Expression matching(Context ctx, ForLetVariable group, ForLetVariable var,
                                       CountVariable pos, Expression ret, int keyCount) {
        List<Expression> conds = new ArrayList<Expression>(keyCount);
        for (int i = 0; i < keyCount; i++) {
            conds.add(new FirstOrderExpression(ctx, DEEP_EQUAL, field(ctx, var, i), field(ctx, group, i)));
        }
        List<Clause> clauses = new ArrayList<Clause>(2);
        clauses.add(new GeneralFLWGDORExpression.ForClause(var, pos));
        clauses.add(new GeneralFLWGDORExpression.WhereClause(new FirstOrderExpression(ctx, CompilerConstants.AND, conds)));
        return new GeneralFLWGDORExpression(ctx, clauses, ret);
    }

    private static Expression field(Context ctx, Variable tuple, int index) {
        return CompilerTools.buildGetFieldValueExpression(ctx, index, tuple.createRef(ctx));
    }

    private static Expression constant(Context ctx, int value) {
        return new ConstantExpression(ctx, ctx.getTokenFactory().createInteger(value));
    }
}
