package oracle.xml.xquery.rewriting.optimizers;

/**
 * LDViewOptimizerImpl is an optimizer for LD queries that additionally
 * applies the view unfolding rules.
 * @see LDOptimizerImpl for more details on LD.
 */
public class LDViewOptimizerImpl
    extends LDOptimizerImpl
{
  /**
   * @see CoreOptimizerImpl#getBuilder()
   */
  @Override
  CoreOptimizerImpl.Builder getBuilder() {
    // The superclass constructor uses this builder, so the view-unfolding rule order replaces the
    // core order entirely.
    return new ViewBuilder();
  }

  /**
   * @see CoreOptimizerImpl.Builder
   */
  static class ViewBuilder
      extends LDBuilder
  {

    @Override
    protected boolean useInlinedAudit() {
      // This builder always reports true.
      return true;
    }

    /**
     * Creates the appropriate list of RuleIterators,
     * including the view unfolding rules.
     */
    @Override
    protected void addRuleIterators() {
      //auditing
      addAuditRules();
      // This order replaces the core order entirely; the partial-only inlining runs after
      // normalization here, not first.
      addCachingRules();
      //Normalization
      addPreNormalizationRules();
      addNormalizationRules( true );
      //Simple Cost Reduction
      addSimpleCostReductionRules();
      // function inlining
      addFunctionInliningRules( true );
      //Duplicate Elimination Elimination
      addDuplicateEliminationEliminationRules();
      //Doc Order Sorting Elimination
      addDocOrderSortingEliminationRules();
      //Node ID Operators
      addNodeIdOperatorRules();
      // View unfolding is wrapped by normalization rules on both sides, with group-by optimization
      // between unfolding and the post normalization.
      addPreViewUnfoldingNormalizationRules(true);
      addViewUnfoldingRules();
      addUserGroupbyOptimizationRules();
      addPostViewUnfoldingNormalizationRules(true);
    }
  }
}
