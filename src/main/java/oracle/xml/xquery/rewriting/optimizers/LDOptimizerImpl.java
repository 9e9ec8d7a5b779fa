package oracle.xml.xquery.rewriting.optimizers;

import oracle.xml.xquery.rewriting.framework.RuleFactory;

/**
 * The optimizer of data service (LD) queries: the core rules after the LD pre-normalization,
 * with join clauses and trailing limit clauses translated before the other logical clauses. Its
 * builder also holds the rule groups that {@link LDViewOptimizerImpl} orders around view
 * unfolding.
 */
public class LDOptimizerImpl
    extends CoreOptimizerImpl
{
  /**
   * The same prefix as RuleFactory's rule package, so a name in SKIPPED yields no rule instead of
   * an exception.
   */
  private static final String RULE = "oracle.xml.xquery.rewriting.rule.";

  /**
   * Creates the optimizer.
   */
  public LDOptimizerImpl() {
  }

  /**
   * @see CoreOptimizerImpl#getBuilder()
   */
  @Override
  CoreOptimizerImpl.Builder getBuilder() {
    return new LDBuilder();
  }

  /**
   * Adds the rule groups of data service queries to the core order.
   */
  static class LDBuilder
      extends CoreOptimizerImpl.Builder
  {
    /**
     * Tells whether calls of audited functions are audited inline, in the query plan.
     */
    protected boolean useInlinedAudit() {
      return false;
    }

    /**
     * The core order, preceded by the audit, caching and pre-normalization rules.
     */
    @Override
    protected void addRuleIterators() {
      // These groups come before every core iterator, so the effective-data operator is in place
      // before the core rules run.
      addAuditRules();
      addCachingRules();
      addPreNormalizationRules();
      super.addRuleIterators();
    }

    /**
     * Adds the audit rules. This engine writes no audit log entries for function calls, inline
     * or not, so there are none.
     */
    protected void addAuditRules() {
    }

    /**
     * Adds the rules that cache function results. This engine caches none, so there are none.
     */
    protected void addCachingRules() {
    }

    /**
     * Adds the effective data of node operator under count, exists and empty.
     */
    protected void addPreNormalizationRules() {
      add("RuleInsertEffectiveDataOfNode");
    }

    /**
     * Pushes FLWOR expressions through concatenations and conditional returns, so that view
     * bodies unfold into flat clause lists; the flag also unnests nested FLWORs.
     */
    protected void addPreViewUnfoldingNormalizationRules(boolean unnest) {
      add("RulePushFLWGDORThruConcatenate");
      add("RulePushFLWGDORThruIfThenElseInReturn");
      if (unnest) {
        add("RuleUnnestFLWGDORInForClause");
      }
    }

    /**
     * Unfolds views: the functions and global variables are inlined.
     */
    protected void addViewUnfoldingRules() {
      addFunctionInliningRules(false);
    }

    /**
     * Removes the partitions of group-by clauses that no expression reads.
     */
    protected void addUserGroupbyOptimizationRules() {
      // This rule name is in RuleFactory.SKIPPED. Without such a class, this adds an iterator with
      // no rules.
      add("RuleRemoveUnusedPartitionsFromGroupBy");
    }

    /**
     * Turns the for clauses over independent sequences into joins and moves for clauses into
     * them; the flag also unnests the FLWORs that unfolding left in for clauses.
     */
    protected void addPostViewUnfoldingNormalizationRules(boolean unnest) {
      if (unnest) {
        // Unnesting runs again here, in its own pass, because unfolding can leave new FLWOR
        // expressions in for clauses after the pre-unfolding pass.
        add("RuleUnnestFLWGDORInForClause");
      }
      // Joins are inserted before for clauses are pushed into them, and their conditions are
      // joined with "and" last.
      add("RuleInsertJoinsInFLWGDOR");
      add("RulePushForClausesIntoJoins");
      add("RuleInsertAndInJoinConditions");
    }

    /**
     * Translates the join clauses and trailing limit clauses first, then the core translation.
     */
    @Override
    protected void addLog2PhysXlationRules(boolean aggressiveImplementation) {
      // Join and trivial limit clauses get their own passes, so the core translation runs after
      // they have been translated.
      add("RuleTranslateJoinClauses");
      add("RuleTranslateTrivialLimitClauses");
      super.addLog2PhysXlationRules(aggressiveImplementation);
    }

    private void add(String rule) {
      // One iterator per rule: each rule is a full walk of its own, and rules never interleave
      // within a walk.
      ruleIterators.add(RuleFactory.createSingletonRuleIterator(RULE + rule));
    }
  }
}
