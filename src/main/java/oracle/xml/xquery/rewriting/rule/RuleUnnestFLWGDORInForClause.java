package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;

/**
 * Unnests FLWGDOR expressions that are the sequence of a for clause into the
 * containing clause list.
 */
public class RuleUnnestFLWGDORInForClause extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData optData, Expression expr) {

    // kind 20: general FLWGDOR expression
    if (expr.getExpressionKind() != '\u0014') {
      return fail(0);
    }

    GeneralFLWGDORExpression gfe = (GeneralFLWGDORExpression)expr;

    Substitution clauseSubst = new Substitution();
    unnestFLWGDORInClauseList(gfe.getClauses(), clauseSubst);
    if (!clauseSubst.isEmpty()) {
      gfe.setReturn(gfe.getReturn().copy(clauseSubst));
      return pass(0, gfe);
    }
    return fail(1);
  }

  /**
   * Unnests the FLWGDOR expressions bound by for clauses in the clause list,
   * recursing into join clauses. Replaced variables are recorded in
   * clauseSubst, which is applied to the clauses that follow.
   */
  private void unnestFLWGDORInClauseList(List<GeneralFLWGDORExpression.Clause> clauseList, Substitution clauseSubst) {
    boolean isFirstClause = true; // true when clause is the first clause in the single clause list.

    for (int ii = 0; ii < clauseList.size(); ++ii) {
      boolean clauseUnnestingRequired = !clauseSubst.isEmpty();

      GeneralFLWGDORExpression.Clause clause = clauseList.get(ii);
      switch (clause.getKind()) {

        // kind 0: for clause
        case '\0':

          List unnestedClauses = createUnnestedClauseList((GeneralFLWGDORExpression.ForClause)clause, clauseSubst, isFirstClause);
          if (unnestedClauses != null) {

            // Remove the clause from the clause list and add all the clauses
            // in the unnested clauses list.
            //
            clauseList.remove(ii);
            clauseList.addAll(ii, unnestedClauses);

            // Adjust the loop index to account for the fact we added size-1
            // elements after the clause at index ii.
            //
            ii += unnestedClauses.size() - 1;

            clauseUnnestingRequired = false;
          }
          break;

        // kind 7: join clause
        case '\u0007':

          Substitution joinSubst = new Substitution();
          GeneralFLWGDORExpression.JoinClause joinClause = (GeneralFLWGDORExpression.JoinClause)clause;
          unnestFLWGDORInClauseList(joinClause.getClauses(), joinSubst);

          clauseSubst.putAll(joinSubst);
          if (!clauseSubst.isEmpty()) {
            Expression joinExpr = joinClause.getJoinExpression();
            joinClause.setJoinExpression(joinExpr.copy(clauseSubst));
          }
          clauseUnnestingRequired = false;
          break;

        default:
      }

      if (clauseUnnestingRequired) {
        GeneralFLWGDORExpression.Clause newClause = clause.copy(clauseSubst, clauseSubst);
        clauseList.set(ii, newClause);
      }
      isFirstClause = false;
    }
  }

  /**
   * Returns the list of unnested clauses, if clause is a for clause without a
   * count variable, not allowing empty, whose sequence is an unnestable
   * FLWGDOR expression. Otherwise, this method returns null.
   */
  private List<GeneralFLWGDORExpression.Clause> createUnnestedClauseList(GeneralFLWGDORExpression.ForClause forClause, Substitution clauseSubst, boolean isFirstClause) {

    List unnestedList = null;

    if (forClause.getCountVariable() == null && !forClause.getForVariable().isForAllowsEmpty() && isUnnestableFLWGDOR(forClause.getForVariable().getSequence(), isFirstClause)) {

      unnestedList = new ArrayList();

      GeneralFLWGDORExpression gfe = (GeneralFLWGDORExpression)forClause.getForVariable().getSequence();
      if (!clauseSubst.isEmpty()) {
        gfe = (GeneralFLWGDORExpression)gfe.copy(clauseSubst);
      }

      // Add each of the clauses in the FLWGDOR clause list to the unnested
      // list.
      //
      unnestedList.addAll(gfe.getClauses());

      // Add a new for clause over the FLWGDOR return expression at the end of
      // the unnested list.
      //
      Expression flwgdorReturn = gfe.getReturn();

      ForLetVariable forVar2 = new ForLetVariable(flwgdorReturn.getContext(), flwgdorReturn, '\0');
      forVar2.setSourceLocation(gfe.getSourceLocation());

      GeneralFLWGDORExpression.ForClause forClause2 = new GeneralFLWGDORExpression.ForClause(forVar2, null);
      unnestedList.add(forClause2);

      // Update clauseSubst to map the for variable in the original clause to
      // forVar2, the for variable of the new clause.
      //
      clauseSubst.put(forClause.getForVariable(), forVar2);
    }
    return unnestedList;
  }

  /**
   * Determines whether the specified expression is a FLWGDOR expression whose
   * clauses can be moved into the containing clause list. This is always the
   * case for the first clause; otherwise the FLWGDOR must not contain limit
   * clauses or clauses of kind 3.
   */
  private boolean isUnnestableFLWGDOR(Expression expr, boolean isFirstClause) {

    if (!(expr instanceof GeneralFLWGDORExpression)) {
      return false;
    }

    if (isFirstClause) {
      return true;
    }

    GeneralFLWGDORExpression gfe = (GeneralFLWGDORExpression)expr;
    List clauses = gfe.getClauses();
    for (Iterator it = clauses.iterator(); it.hasNext();) {
      GeneralFLWGDORExpression.Clause c = (GeneralFLWGDORExpression.Clause)it.next();
      if (c.getKind() == '\u0003' || c.getKind() == '\b') {
        return false;
      }
    }
    return true;
  }
}
