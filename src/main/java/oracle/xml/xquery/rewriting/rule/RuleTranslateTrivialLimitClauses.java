package oracle.xml.xquery.rewriting.rule;

import java.util.List;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * Translate a trailing limit clause in a FLWGDOR expression into equivalent
 * code based on the nth or subsequence functions. The rule only applies when
 * the return expression has a quantifier of 1.
 */
public final class RuleTranslateTrivialLimitClauses extends AbstractTopDownRule {

  @Override
  public Expression rewritePre(OptimizerData optData, Expression expr) {

    // kind 20: general FLWGDOR expression
    if (expr.getExpressionKind() != '\u0014') {
      return fail(0);
    }

    GeneralFLWGDORExpression gfe = (GeneralFLWGDORExpression)expr;
    List clauses = gfe.getClauses();

    int size = clauses.size();
    if (size == 0) {
      return fail(1);
    }

    int lastIndex = size - 1;
    GeneralFLWGDORExpression.Clause lastClause = (GeneralFLWGDORExpression.Clause)clauses.get(lastIndex);
    // kind 8: limit clause
    if (lastClause.getKind() != '\b') {
      return fail(2);
    }

    Expression returnExpr = gfe.getReturn();
    int newCard = optData.getTypeChecker().returnType(returnExpr).quantifier();
    if (newCard != 1) {
      return fail(3);
    }

    GeneralFLWGDORExpression.LimitClause limitClause = (GeneralFLWGDORExpression.LimitClause)lastClause;
    clauses.remove(lastIndex);
    Expression replacement = translateLimitClause(limitClause, gfe);
    return pass(0, replacement);
  }

  /**
   * Replaces the limit clause with:
   * <ul>
   * <li>subsequence(expr,start) if there is no length.</li>
   * <li>nth(expr,start) if the length is the constant 1.</li>
   * <li>subsequence(expr,start,length) otherwise.</li>
   * </ul>
   * 
   * @param clause the limit clause to translate.
   * @param previousRep the expression whose result is limited.
   */
  static Expression translateLimitClause(GeneralFLWGDORExpression.LimitClause clause, Expression previousRep) {

    Context ctx = previousRep.getContext();
    Expression start = clause.getStartExpression();

    Expression rep;

    if (clause.hasLength()) {
      Expression length = clause.getLengthExpression();

      // kind 1: constant expression
      boolean simpleLength = length.getExpressionKind() == '\u0001' && CompilerTools.getIntegerValueFromConstantExpr(length) == 1;

      if (simpleLength) {
        rep = new FirstOrderExpression(ctx, CompilerConstants.NTH, CollectionTools.newList(previousRep, start));
      }
      else {
        rep = new FirstOrderExpression(ctx, CompilerConstants.SUBSEQUENCE_INTERNAL3, CollectionTools.newList(previousRep, start, length));
      }
    }
    else {
      rep = new FirstOrderExpression(ctx, CompilerConstants.SUBSEQUENCE_INTERNAL2, CollectionTools.newList(previousRep, start));
    }

    rep.setSourceLocation(clause.getSourceLocation());
    return rep;
  }
}
