package oracle.xml.xquery.rewriting.rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.xml.xquery.compiler.CPPIndexJoinExpression;
import oracle.xml.xquery.compiler.CPPNLJoinExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.DummyVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IndexJoinExpression;
import oracle.xml.xquery.compiler.IndexJoinExpression.IndexJoinPair;
import oracle.xml.xquery.compiler.JoinExpression;
import oracle.xml.xquery.compiler.NLJoinExpression;
import oracle.xml.xquery.compiler.Substitution;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.AbstractTopDownRule;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeTools;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

/**
 * This rule translates join clauses in a FLWGDOR expression into for clauses
 * iterating over join expressions, rewriting the references to the variables
 * bound by the joined branches accordingly.
 */
public class RuleTranslateJoinClauses extends AbstractTopDownRule {

  private static final String APPLIED_ANNOTATION = RuleTranslateJoinClauses.class.getName() + ".applied";

  @Override
  public Expression rewritePre(OptimizerData optData, Expression expr) throws XQueryException {

    // kind 20: general FLWGDOR expression
    if (expr.getExpressionKind() != '\u0014') {
      return fail(0);
    }

    if (expr.getAnnotation(APPLIED_ANNOTATION) != null) {
      return fail(1);
    }
    expr.putAnnotation(APPLIED_ANNOTATION, Boolean.TRUE);

    GeneralFLWGDORExpression gfe = (GeneralFLWGDORExpression)expr;
    Context ctx = gfe.getContext();
    List clauses = gfe.getClauses();

    Set<Variable> returnFreeVariables = gfe.getReturn().getFreeVariables();
    ClauseSubstitution clauseSubst = translateClause(ctx, optData, clauses, clauses.size() - 1, returnFreeVariables);
    if (!clauseSubst.hasNewClauses()) {
      return fail(2);
    }

    Expression replacement = clauseSubst.apply(gfe);
    return pass(0, replacement);
  }

  /**
   * Recursively translates the clause in the input list at position index and
   * all clauses preceding it, including join clauses and their nested clause
   * lists.
   * 
   * @param ctx the compile-time context
   * @param optData the optimizer data
   * @param clauseList the clause list containing the clause at position index
   * @param index the position of the clause to start translating with
   * @param liveVariables a set of variables live after executing the clause
   * @return a structure holding the new clause list and, if any join was
   *         translated, the effective variable and its substitution.
   */
  private ClauseSubstitution translateClause(Context ctx, OptimizerData optData, List<GeneralFLWGDORExpression.Clause> clauseList, int index, Set<Variable> liveVariables) {
    if (index < 0) {
      return new ClauseSubstitution(ctx, optData);
    }

    GeneralFLWGDORExpression.Clause clause = clauseList.get(index);
    final int nextIndex = index - 1;

    // kind 7: join clause
    boolean isJoinClause = clause.getKind() == '\u0007';
    if (!isJoinClause) {

      // Calculate the set of variables that are live before clause, given the
      // variables that are live after clause:
      //
      // preLiveVars = (postLiveVars - clauseDefVars) U clauseFreeVars
      //
      liveVariables.removeAll(clause.getOutputVariables());
      liveVariables.addAll(clause.getFreeVariables());

      ClauseSubstitution clauseSubst = translateClause(ctx, optData, clauseList, nextIndex, liveVariables);
      clauseSubst.addClause(clause);
      return clauseSubst;

    } else {

      GeneralFLWGDORExpression.JoinClause joinClause = (GeneralFLWGDORExpression.JoinClause)clause;

      // The free variables of the join clause outside of its branches are
      // live on both sides of the join.
      //
      liveVariables.addAll(joinClause.getFreeVariablesExcludingBranches());

      List clausesToJoin = joinClause.getClauses();

      // Process clauses in both sides of the join, the one in the preceding
      // clause list (the left-hand side) and the one in the nested clause list
      // (the right-hand side).
      //
      // Note that we pass in two copies of the set of live variables after the
      // join clause, since these sets will get modified during the recursion.
      //
      ClauseSubstitution leftClauses = translateClause(ctx, optData, clauseList, nextIndex, new LinkedHashSet<Variable>(liveVariables));
      ClauseSubstitution rightClauses = translateClause(ctx, optData, clausesToJoin, clausesToJoin.size() - 1, new LinkedHashSet<Variable>(liveVariables));

      ClauseSubstitution joinedClauseSubst = leftClauses.join(rightClauses, joinClause, liveVariables);

      // After the join, only the variable bound to the join result is live.
      //
      liveVariables.clear();
      liveVariables.add(joinedClauseSubst.m_effectiveVar);
      return joinedClauseSubst;
    }
  }

  /**
   * Internal data structure used during join clause translation. It holds the
   * new clause list under construction, the set of variables output by that
   * list, and, once a join has been translated, the effective variable bound
   * to the join result together with the substitution that replaces the
   * original variables with accesses through the new clause list.
   */
  private static class ClauseSubstitution {

    private final Context m_ctx;
    private final OptimizerData m_optData;
    private final List<GeneralFLWGDORExpression.Clause> m_clauseList;
    private final Set<Variable> m_outputVars;
    private final Substitution m_effectiveVarSubst;

    private Variable m_effectiveVar;

    ClauseSubstitution(Context ctx, OptimizerData optData) {
      this(ctx, optData, null, null);
    }

    private ClauseSubstitution(Context ctx, OptimizerData optData, Variable effectiveVar, Substitution effectiveVarSubst) {
      m_ctx = ctx;
      m_optData = optData;
      m_clauseList = new ArrayList<GeneralFLWGDORExpression.Clause>();
      m_outputVars = new LinkedHashSet<Variable>();
      m_effectiveVarSubst = effectiveVarSubst;
      m_effectiveVar = effectiveVar;
    }

    /**
     * Adds a new clause to the clause list under construction with any
     * references to the current effective variables substituted to their
     * corresponding variables in the new clause list.
     */
    void addClause(GeneralFLWGDORExpression.Clause clause) {
      if (hasEffectiveVarSubstitution()) {
        clause.copyExpressions(m_effectiveVarSubst);
      }
      addClauseAsIs(clause);
    }

    /**
     * Creates a new clause substitution holding a single for clause that
     * iterates over a join expression combining the clauses of this
     * substitution (left-hand side) with the clauses of rightSide (right-hand
     * side) according to thisClause.
     *
     * <p>liveVariables should contain the variables live after the join; the
     * effective variables of both sides are added to it. The output variables
     * of both sides are reduced to the live ones.
     */
    ClauseSubstitution join(ClauseSubstitution rightSide, GeneralFLWGDORExpression.JoinClause thisClause, Set<Variable> liveVariables) {

      Set<Variable> joinedLiveVariables = liveVariables; // for clarity

      if (m_effectiveVar != null) {
        joinedLiveVariables.add(m_effectiveVar);
      }

      if (rightSide.m_effectiveVar != null) {
        joinedLiveVariables.add(rightSide.m_effectiveVar);
      }

      // Keep only the output variables that are still live after the join.
      //
      m_outputVars.retainAll(joinedLiveVariables);

      Substitution leftBranchSubst = new Substitution();
      ForLetVariable leftVar = createBranchVarAndSubstitution(leftBranchSubst);

      // Do the same for the right-hand side.
      //
      rightSide.m_outputVars.retainAll(joinedLiveVariables);

      Substitution rightBranchSubst = new Substitution();
      ForLetVariable rightVar = rightSide.createBranchVarAndSubstitution(rightBranchSubst);

      // Combine the left-hand branch and the right-hand branch variable
      // substitution into a single substitution and apply it to the join
      // expression.

      Substitution branchSubst = new Substitution();
      branchSubst.putAll(leftBranchSubst);
      branchSubst.putAll(rightBranchSubst);

      Expression joinExpr = thisClause.getJoinExpression();
      Expression visitedExpr = joinExpr.copy(branchSubst);

      // Placeholder variable for the output of the join; it is later
      // replaced by the for variable iterating over the join.

      Variable joinVar = new DummyVariable(m_ctx);

      // Substitution mapping the branch variables to accesses into the join
      // output.
      //
      Substitution joinSubst = new Substitution();

      final Expression joinSequence;

      if (thisClause.preservesVariablesFromRight()) {
        XQueryType leftType = m_optData.getTypeChecker().returnType(leftVar);
        int leftQuantifier = leftType.quantifier();
        XQueryType leftPrimeType = leftType.primeType();
        boolean isLeftCompositeTuple = (leftQuantifier == 1 || leftQuantifier == 2) && !XQueryType.NONE.equals(leftPrimeType)
            && leftPrimeType.isSubtypeOf(XQueryType.ANYTUPLE);

        XQueryType rightType = m_optData.getTypeChecker().returnType(rightVar);
        int rightQuantifier = rightType.quantifier();
        XQueryType rightPrimeType = rightType.primeType();
        boolean isRightCompositeTuple = (rightQuantifier == 1 || rightQuantifier == 2) && !XQueryType.NONE.equals(rightPrimeType)
            && rightPrimeType.isSubtypeOf(XQueryType.ANYTUPLE);

        // When neither branch yields a tuple, build a two-field tuple and
        // access each branch by its field position.
        //
        if (!isLeftCompositeTuple && !isRightCompositeTuple) {
          List args = new ArrayList();
          args.add(leftVar.createRef(m_ctx));
          args.add(rightVar.createRef(m_ctx));
          joinSequence = new FirstOrderExpression(m_ctx, CompilerConstants.CONSTRUCT_TUPLE, args);

          // Replace any references to the old left variable with a
          // field access to the join variable
          {
            args = new ArrayList();
            args.add(joinVar.createRef(m_ctx));
            args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(0L)));

            Expression joinSeq = new FirstOrderExpression(m_ctx, CompilerConstants.GET_FIELD_VALUE, args);
            joinSubst.put(leftVar, joinSeq);
          }

          // Do similarly replace any references to the old right variable
          // with a field access to the join variable at offset 1.
          {
            args = new ArrayList();
            args.add(joinVar.createRef(m_ctx));
            args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(1L)));

            Expression joinSeq = new FirstOrderExpression(m_ctx, CompilerConstants.GET_FIELD_VALUE, args);
            joinSubst.put(rightVar, joinSeq);
          }
        }
        else {
          final Expression effectiveLeftExpr;
          final Expression effectiveRightExpr;

          int leftTupleFieldCount;
          int rightTupleFieldCount;

          if (isLeftCompositeTuple) {
            effectiveLeftExpr = leftVar.createRef(m_ctx);
            joinSubst.put(leftVar, joinVar);
            leftTupleFieldCount = XQueryTypeTools.getTupleFieldCount(m_optData.getTypeChecker().returnType(leftVar));
          }
          else {
            List args = new ArrayList();
            args.add(leftVar.createRef(m_ctx));
            effectiveLeftExpr = new FirstOrderExpression(m_ctx, CompilerConstants.CONSTRUCT_TUPLE, args);

            leftTupleFieldCount = 1;

            {
              args = new ArrayList();
              args.add(joinVar.createRef(m_ctx));
              args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(0L)));

              Expression joinSeq = new FirstOrderExpression(m_ctx, CompilerConstants.GET_FIELD_VALUE, args);
              joinSubst.put(leftVar, joinSeq);
            }
          }

          if (isRightCompositeTuple) {
            effectiveRightExpr = rightVar.createRef(m_ctx);
            rightTupleFieldCount = XQueryTypeTools.getTupleFieldCount(m_optData.getTypeChecker().returnType(rightVar));

            List args = new ArrayList();
            args.add(joinVar.createRef(m_ctx));
            args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(leftTupleFieldCount)));
            args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(rightTupleFieldCount)));

            Expression joinSeq = new FirstOrderExpression(m_ctx, CompilerConstants.SUBTUPLE, args);
            joinSubst.put(rightVar, joinSeq);
          }
          else {
            List args = new ArrayList();
            args.add(rightVar.createRef(m_ctx));
            effectiveRightExpr = new FirstOrderExpression(m_ctx, CompilerConstants.CONSTRUCT_TUPLE, args);

            rightTupleFieldCount = 1;

            {
              args = new ArrayList();
              args.add(joinVar.createRef(m_ctx));
              args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(leftTupleFieldCount)));

              Expression joinSeq = new FirstOrderExpression(m_ctx, CompilerConstants.GET_FIELD_VALUE, args);
              joinSubst.put(rightVar, joinSeq);
            }
          }

          List args = new ArrayList();
          args.add(effectiveLeftExpr);
          args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(leftTupleFieldCount)));
          args.add(effectiveRightExpr);
          args.add(new ConstantExpression(m_ctx, m_ctx.getTokenFactory().createInteger(rightTupleFieldCount)));

          joinSequence = new FirstOrderExpression(m_ctx, CompilerConstants.CONCAT_TUPLES, args);
        }
      }
      else {
        // Without preserved right-hand variables, the join outputs the left
        // branch variable.
        joinSequence = leftVar.createRef(m_ctx);
        joinSubst.put(leftVar, joinVar);
      }

      // Create the join expression for the requested implementation.

      byte joinKind = thisClause.getJoinKind();
      GeneralFLWGDORExpression.JoinClause.JoinImpl joinImpl = Pair.coalesce(thisClause.getImplementation(), GeneralFLWGDORExpression.JoinClause.JoinImpl.NL);

      JoinExpression joinExpr1;

      switch (joinImpl) {

        case NL:
        case BNL:

          boolean blockJoin = (joinImpl == GeneralFLWGDORExpression.JoinClause.JoinImpl.BNL);
          joinExpr1 = new NLJoinExpression(m_ctx, leftVar, rightVar, visitedExpr, joinSequence, joinKind, (byte)(blockJoin ? 1 : 0));
          break;

        case NL_CPP:

          List params1 = createCPPJoinParameters(thisClause, leftBranchSubst);
          joinExpr1 = new CPPNLJoinExpression(m_ctx, leftVar, rightVar, params1, visitedExpr, joinSequence, joinKind);
          break;

        case INDEX:
        case BLOCK_INDEX:

          boolean blockIndexJoin = (joinImpl == GeneralFLWGDORExpression.JoinClause.JoinImpl.BLOCK_INDEX);
          List<IndexJoinPair> joinPairs = createJoinPairs(visitedExpr);
          joinExpr1 = new IndexJoinExpression(m_ctx, leftVar, rightVar, joinPairs, joinSequence, joinKind, (byte)(blockIndexJoin ? 1 : 0));
          break;

        case INDEX_CPP:

          List params2 = createCPPJoinParameters(thisClause, leftBranchSubst);
          List<IndexJoinPair> joinPairs2 = createJoinPairs(visitedExpr);
          joinExpr1 = new CPPIndexJoinExpression(m_ctx, leftVar, rightVar, params2, joinPairs2, joinSequence, joinKind);
          break;

        default:
          throw new IllegalArgumentException("Unsupported join implementation: " + joinImpl);
      }

      // Carry over the source location of the original join expression.
      //
      joinExpr1.setSourceLocation(joinExpr.getSourceLocation());

      // Create a for variable iterating over the join.
      //
      ForLetVariable forVar = new ForLetVariable(m_ctx, joinExpr1, '\0');

      GeneralFLWGDORExpression.ForClause forClause;
      forClause = new GeneralFLWGDORExpression.ForClause(forVar, null);

      // Create a substitution tuple SJoinVar mapping joinVar to forVar.
      Substitution joinClauseVarSubst = new Substitution();
      joinClauseVarSubst.put(joinVar, forVar);

      // Create the new effective variable substitution tuple as the composition
      // of SBranch, SJoin, and SJoinVar.
      //
      final Substitution clauseSubst;

      {
        Substitution dualBranchSubst = new Substitution();
        dualBranchSubst.putAll(leftBranchSubst);
        dualBranchSubst.putAll(rightBranchSubst);

        clauseSubst = new Substitution();
        clauseSubst.putAll(dualBranchSubst);
        clauseSubst.composeWith(joinSubst);
        clauseSubst.putAll(joinSubst);
        clauseSubst.composeWith(joinClauseVarSubst);

        // If there is already an effective variable substitution, compose the
        // new join variable substitution with the existing one.
        if (hasEffectiveVarSubstitution()) {
          Substitution existingSubst = new Substitution();
          existingSubst.putAll(m_effectiveVarSubst);
          existingSubst.composeWith(clauseSubst);
          clauseSubst.putAll(existingSubst);
        }
      }

      // Create the resulting substitution holding the single for clause over
      // the join.
      //
      ClauseSubstitution joinClauseSubst = new ClauseSubstitution(m_ctx, m_optData, forVar, clauseSubst);
      joinClauseSubst.addClauseAsIs(forClause);
      return joinClauseSubst;
    }

    /**
     * Returns true if a join was translated, that is, if there is an effective
     * variable substitution.
     */
    boolean hasNewClauses() {
      return hasEffectiveVarSubstitution();
    }

    /**
     * Replaces the clauses of the specified expression with the new clause list
     * and applies the effective variable substitution to its return expression.
     */
    GeneralFLWGDORExpression apply(GeneralFLWGDORExpression gfe) {
      assert hasNewClauses();
      gfe.setClauses(m_clauseList);
      gfe.setReturn(gfe.getReturn().copy(m_effectiveVarSubst));
      return gfe;
    }

    /**
     * Appends the clause unchanged to the new clause list and updates the set
     * of output variables.
     */
    private void addClauseAsIs(GeneralFLWGDORExpression.Clause clause) {
      assert clause != null;

      m_clauseList.add(clause);
      CompilerTools.updateClauseListSchemaIncrementallyTopDown(clause, m_outputVars, Collections.<Variable>emptySet());
    }

    /**
     * Wraps the new clause list into a branch variable and fills branchSubst
     * with replacements for its output variables, composed with the effective
     * variable substitution if there is one.
     */
    private ForLetVariable createBranchVarAndSubstitution(Substitution branchSubst) {
      ForLetVariable branchVar = CompilerTools.createWrappedExpressionAndSubstitution(m_ctx, m_optData, m_clauseList, m_outputVars, branchSubst);
      if (hasEffectiveVarSubstitution()) {
        Substitution leafSubst = new Substitution();
        leafSubst.putAll(m_effectiveVarSubst);
        leafSubst.composeWith(branchSubst);
        branchSubst.putAll(leafSubst);
      }
      return branchVar;
    }

    private boolean hasEffectiveVarSubstitution() {
      return (m_effectiveVarSubst != null);
    }

    /**
     * Applies the branch substitution to each parameter of the join clause and
     * sets the result as the sequence of the parameter's clones.
     */
    private List<GeneralFLWGDORExpression.JoinClause.Parameter> createCPPJoinParameters(GeneralFLWGDORExpression.JoinClause jc, Substitution branchSubst) {
      List params = jc.getParameters();

      final int ni = params.size();

      for (int ii = 0; ii < ni; ++ii) {
        GeneralFLWGDORExpression.JoinClause.Parameter p = (GeneralFLWGDORExpression.JoinClause.Parameter)params.get(ii);
        Expression e = p.m_parameter;
        p.m_parameter = e.copy(branchSubst);

        for (ForLetVariable lvar : p.m_clones) {
          lvar.setSequence(p.m_parameter);
        }
      }

      return params;
    }

    /**
     * Breaks up an join expression into a conjunction of its component
     * predicates, and creates an join pair (i.e., a pair of expressions
     * generating the left-hand and right-hand side of the join predicate) for
     * each expression.
     */
    private List<IndexJoinPair> createJoinPairs(Expression expr) {
      expr = CompilerTools.bypassBooleanEffValue(expr);

      List exprs = CompilerTools.getConjunctiveConditionsFromExpression(expr);
      if (exprs == null) {
        return CollectionTools.<IndexJoinPair>newList(createJoinPair(expr));
      }

      List<IndexJoinPair> pairs = new ArrayList<IndexJoinPair>(exprs.size());
      for (Iterator it = exprs.iterator(); it.hasNext();) {
        Expression clone = (Expression)it.next();
        pairs.add(createJoinPair(clone));
      }

      return pairs;
    }

    /**
     * Creates a join pair from the first two arguments of the specified
     * predicate.
     */
    private IndexJoinPair createJoinPair(Expression expr) {
      expr = CompilerTools.bypassBooleanEffValue(expr);

      FirstOrderExpression foe = (FirstOrderExpression)expr;
      List args = foe.getArguments();

      Expression left = (Expression)args.get(0);
      Expression right = (Expression)args.get(1);

      return new IndexJoinPair(left, right);
    }
  }
}
