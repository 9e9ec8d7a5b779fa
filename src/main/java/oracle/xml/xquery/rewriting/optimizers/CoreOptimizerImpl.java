package oracle.xml.xquery.rewriting.optimizers;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.xquery.compiler.ReturnType;
import oracle.xml.xquery.compiler.TypeChecker;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.rewriting.framework.OptimizerData;
import oracle.xml.xquery.rewriting.framework.RuleFactory;
import oracle.xml.xquery.rewriting.framework.RuleIterator;
import oracle.xml.xquery.rewriting.framework.RuleIteratorBuilder;

/**
* The core optimizer:
* - Optimizes a compiled query by applying
*   {@link oracle.xml.xquery.rewriting.framework.RuleIterator RuleIterators} in an
*   order defined by the builder returned from {@link #getBuilder() getBuilder}.
*/
public class CoreOptimizerImpl
    extends AbstractOptimizer
{
  /**
   * Built once in the constructor and never modified afterwards, so every optimizeData call on
   * this instance runs the same sequence of rule iterators.
   */
  protected final RuleIterator[] ruleIterArr;

  /**
   * Creates a new CoreOptimizerImpl instance.
   */
  public CoreOptimizerImpl() {
    // The default optimizer uses ReturnType.NOT_STRUCTURAL as its type checker.
    this(ReturnType.NOT_STRUCTURAL);
  }

  /**
   * Creates a new CoreOptimizerImpl instance.
   * @param typeChecker the typeChecker to use for retrieving type
   * information.
   */
  protected CoreOptimizerImpl(TypeChecker typeChecker) {
    super(typeChecker);
    // getBuilder is overridable and is called here from the superclass constructor, so a subclass
    // override runs before the subclass's own fields are initialized; it must not depend on
    // instance state.
    List ruleIteratorList = getBuilder().ruleIterators;
    // The list is copied into an array once here, so changes made to the builder's list after
    // construction are never seen by the optimizer.
    ruleIterArr =
        (RuleIterator[])ruleIteratorList.toArray(new RuleIterator[ruleIteratorList.
        size()]);
  }

  /**
   * Subclasses override this to return a Builder subclass with a different rule order; the
   * returned builder's list is fully populated by its own constructor.
   */
  Builder getBuilder() {
    return new Builder();
  }

  /**
   * Optimizes the Ast by applying a list of RuleIterators in a fixed order.
   * @param optData the optimizer data
   */
  @Override
  protected void optimizeData(OptimizerData optData)
      throws XQueryException {
    // Iterators run strictly in list order and each one sees the AST as left by the previous one.
    // An XQueryException from any iterator stops the loop and skips the rest.
    int len = ruleIterArr.length;
    for (int i = 0; i < len; ++i) {

      ruleIterArr[i].process(optData);
    }
  }

  /**
   * This class builds a list of RuleIterators. The rules are used by a
   * {@link CoreOptimizerImpl CoreOptimizerImpl} to perform optimizations
   * on an Ast. See {@link oracle.xml.xquery.rewriting.rule Rules}.
   * Some {@link RuleIterator RuleIterators} are common for several
   * modes of operation, others are specific. This class is the base of
   * an inheritance chain that uses the builder pattern to reuse
   * the common parts.
   */
  static class Builder {
    /**
     * Order of insertion is the execution order. Duplicates are intended, since some rules are
     * added several times to run again on the AST left by later rewrites.
     */
    protected List ruleIterators = new ArrayList();

    /**
     * Creates a new Builder instance
     */
    protected Builder() {
      // This calls an overridable method from the constructor, so subclass overrides run before
      // subclass fields are initialized; overrides must only append to ruleIterators.
      addRuleIterators();
    }

    /**
     * This method uses add... methods to add RuleIterators in
     * ruleIterators. The order is defined by the order of the add...
     * method calls.
     */
    protected void addRuleIterators() {
		// Function Inlining
		addFunctionInliningRules( false );
		// Normalization
		addNormalizationRules( false );
		// Simple Cost Reduction
		addSimpleCostReductionRules();
		//Minimizing
		addMinimizingRules( false );
		// Node ID Operators
		addNodeIdOperatorRules();
		// Index join creation sits after node ID operators and before physical translation; it
		// re-adds comparison and quantifier rules, so it must stay after normalization.
		addIndexJoinRules();
		// Node Constructor Implementation Assignment
		addNodeConstructorImplementationAssignmentRules();
		//Log2PhysXlation
		addLog2PhysXlationRules( false );
		// CodeGen Preparation
		addCodegenPrepareRules();
		// With false, the plain RuleDumpPlan rule is added, and the plan is dumped at this point
		// in the sequence, after codegen preparation.
		addPlanPrintingRules( false );
        // Everything from here on runs after the plan dump, so the dumped plan does not reflect
        // these rewrites.
        addMultiQueryOptimizations();
        addVariableTypeAnnotationRules();
        addQuerycideRules();
        addDebugRules();
        // Update insertion is the last iterator added, so it sees the AST after every other
        // rewrite.
        addUpdateRules();
    }

    /**
     * Adds the {@link oracle.xml.xquery.rewriting.rule.RuleAnnotateFailoverVariables RuleAnnotateFailoverVariables} rule.
     */
    protected void addVariableTypeAnnotationRules() {
      ruleIterators.add(RuleFactory.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleAnnotateFailoverVariables"));
    }

    /**
    * Adds {@link oracle.xml.xquery.rewriting.rule Rules } for Function Inlining:
    * <UL>
    * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleInlineXQueryFunctions RuleInlineXQueryFunctions}</LI>
    *  <LI>{@link oracle.xml.xquery.rewriting.rule.RuleInlineGlobalVariables RuleInlineGlobalVariables}</LI>
    *  </UL>
    *  @param partialOptimizedOnly when true only user defined functions and global
    *         variables that are only partially optimized are inlined.
    */
    protected void addFunctionInliningRules( boolean partialOptimizedOnly ) {
      RuleIteratorBuilder b = new RuleIteratorBuilder();

      // When true, only the partially optimized variants are inlined; the two paths never add both
      // sets.
      if ( partialOptimizedOnly ) {
    	b.addRule( RuleFactory.createRule(
		  "oracle.xml.xquery.rewriting.rule.RuleInlinePartiallyOptimizedXQueryFunctions" ) );
    	b.addRule( RuleFactory.createRule(
		    "oracle.xml.xquery.rewriting.rule.RuleInlinePartiallyOptimizedGlobalVariables" ) );
      }
      else {
        // Both inlining rules share one iterator, so they are applied together rather than as
        // separate passes.
        b
            .addRule(RuleFactory
            .createRule("oracle.xml.xquery.rewriting.rule.RuleInlineXQueryFunctions"));
      	b
            .addRule(RuleFactory
            .createRule("oracle.xml.xquery.rewriting.rule.RuleInlineGlobalVariables"));
      }
      ruleIterators.add(b.buildRuleIterator());
    }

    /**
     * Adds {@link oracle.xml.xquery.rewriting.rule Rules } for Minimizing:
     * <UL>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousDistinctNodes RuleEliminateSuperfluousDistinctNodes}</LI>
     * <LI>the doc order sorting elimination rules</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateForClauseIfReturnIsMap RuleEliminateForClauseIfReturnIsMap}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInReturnClause RuleUnnestFLWGDORInReturnClause}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInForClause RuleUnnestFLWGDORInForClause}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleMinimizeForClausesInFLWGDOR RuleMinimizeForClausesInFLWGDOR}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateLetClausesInFLWGDOR RuleEliminateLetClausesInFLWGDOR} or
     *     {@link oracle.xml.xquery.rewriting.rule.RuleConservativelyInlineLetClauses RuleConservativelyInlineLetClauses}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceChildrenOnDescendantOrSelfWithDescendant RuleReplaceChildrenOnDescendantOrSelfWithDescendant}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleRemoveUnusedPartitionsFromGroupBy RuleRemoveUnusedPartitionsFromGroupBy}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousDistinctNodes RuleEliminateSuperfluousDistinctNodes}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousSorts RuleEliminateSuperfluousSorts}</LI>
     * </UL>
     */
    protected void addMinimizingRules( boolean inlineLetClauseInFLWGDORIfOnlyUseOfLetVariable ) {
      // Distinct node elimination runs both before and after the unnesting steps, since the
      // FLWGDOR rewrites can make more distinct operations superfluous.
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousDistinctNodes"));

    	// The ignores-order annotations must be in place before the later sort elimination at the
    	// end of this group.
    	addDocOrderSortingEliminationRules();
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateForClauseIfReturnIsMap"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInReturnClause"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInForClause"));
    	ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMinimizeForClausesInFLWGDOR"));
      // The flag picks exactly one of the two let-clause strategies.
      if ( inlineLetClauseInFLWGDORIfOnlyUseOfLetVariable )
             ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateLetClausesInFLWGDOR"));
      else
             ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleConservativelyInlineLetClauses"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceChildrenOnDescendantOrSelfWithDescendant"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleRemoveUnusedPartitionsFromGroupBy"));

      // Repeated after the other minimizing rules so that it can act on the expressions they
      // produce.
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousDistinctNodes"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousSorts"));
	}

    /**
     * Adds {@link oracle.xml.xquery.rewriting.rule Rules } for Normalization:
     * <UL>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateUnordered RuleEliminateUnordered}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceBlockWithFLWGDOR RuleReplaceBlockWithFLWGDOR}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceGeneralComparisons RuleReplaceGeneralComparisons}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceGenericAtomicOperator RuleReplaceGenericAtomicOperator}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleNormalizeSequences RuleNormalizeSequences}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceFilterConditions RuleReplaceFilterConditions}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceTypeswitchWithIfThenElse RuleReplaceTypeswitchWithIfThenElse}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceSwitchWithIfThenElse RuleReplaceSwitchWithIfThenElse}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceReturnIfThenElseWithWhereClause RuleReplaceReturnIfThenElseWithWhereClause}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousBooleanEffectiveValue RuleEliminateSuperfluousBooleanEffectiveValue}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleNestQuantifiedExpressions RuleNestQuantifiedExpressions}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInReturnClause RuleUnnestFLWGDORInReturnClause}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInForClause RuleUnnestFLWGDORInForClause}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleMinimizeForClausesInFLWGDOR RuleMinimizeForClausesInFLWGDOR}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleMinimizeBooleanEffectiveValue RuleMinimizeBooleanEffectiveValue}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleOptimizeBooleanOperators RuleOptimizeBooleanOperators}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleInsertAndInWhereClause RuleInsertAndInWhereClause}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleInsertAndInIf RuleInsertAndInIf}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceBinaryBooleanOperatorsWithNAry RuleReplaceBinaryBooleanOperatorsWithNAry}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RulePushBooleanEffectiveValueAsDeepAsPossible RulePushBooleanEffectiveValueAsDeepAsPossible}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleReplaceBinaryBooleanOperatorsWithNAry RuleReplaceBinaryBooleanOperatorsWithNAry}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousBooleanEffectiveValue RuleEliminateSuperfluousBooleanEffectiveValue}</LI>
     * </UL>
     *
     * @param minimalNormalization when true general comparisons are fully replaced
     * 				and quantified expressions are nested; when false general
     * 				comparisons are only partially replaced
     */
    protected void addNormalizationRules( boolean minimalNormalization ) {
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateUnordered"));

      // block: replace with flwgdor
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceBlockWithFLWGDOR"));

      // general comparisons: full or partial replacement
      if ( minimalNormalization )
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceGeneralComparisons"));
      else
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceGeneralComparisonsPartial"));

      // replace generic atomic operators with specific operators
      RuleIteratorBuilder b = new RuleIteratorBuilder();
      // The promotion rule is added before the specific operator replacement within one shared
      // iterator.
      addReplaceGenericAtomicOperatorsRules( b );
      ruleIterators.add(b.buildRuleIterator());

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleNormalizeSequences"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceFilterConditions"));

      // replace typeswitch with if-then-else expressions
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceTypeswitchWithIfThenElse"));

      // replace switch expressions with if-then-else expressions
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceSwitchWithIfThenElse"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceReturnIfThenElseWithWhereClause"));


      // eliminate superfluous normalization operations
      b = new RuleIteratorBuilder();
      // The five elimination rules are grouped into a single iterator instead of five passes.
      addEliminateNormalizationOperationsRules(b);
      ruleIterators.add( b.buildRuleIterator() );

      ruleIterators.add( RuleFactory
                         .createSingletonRuleIterator( "oracle.xml.xquery.rewriting."+
                            "rule.RuleEliminateSuperfluousBooleanEffectiveValue" ) );

      // Quantified expression nesting is only added for minimal normalization, although index join
      // rules add it again unconditionally.
      if ( minimalNormalization ) {
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleNestQuantifiedExpressions"));
      }

      // Unnesting follows the typeswitch, switch and if rewrites, which may produce nested
      // FLWGDORs.
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInReturnClause"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInForClause"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMinimizeForClausesInFLWGDOR"));

      // minimize boolean effective value expressions
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMinimizeBooleanEffectiveValue"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleOptimizeBooleanOperators"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertAndInWhereClause"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertAndInIf"));

      // replace binary boolean operator by n-ary boolean operator
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceBinaryBooleanOperatorsWithNAry"));

      // The n-ary replacement is added on both sides of this rule because pushing boolean
      // effective value down can expose new binary operators.
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePushBooleanEffectiveValueAsDeepAsPossible"));

      // replace binary boolean operator by n-ary boolean operator
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceBinaryBooleanOperatorsWithNAry"));

      // Added again at the end to remove effective-value wrappers produced by the boolean rewrites
      // above.
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousBooleanEffectiveValue"));
    }

    /**
     * Adds {@link oracle.xml.xquery.rewriting.rule Rules } for Simple Cost Reduction:
     * <UL>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateRoot RuleEliminateRoot}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateIf RuleEliminateIf}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateConcatenateWithOneArgument RuleEliminateConcatenateWithOneArgument}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateForClauseOnItem RuleEliminateForClauseOnItem}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateSelf RuleEliminateSelf}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateForClauseIfReturnIsMap RuleEliminateForClauseIfReturnIsMap}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleNormalizeFLWGDOR RuleNormalizeFLWGDOR}</LI>
     * </UL>
     */
    protected void addSimpleCostReductionRules() {

      // simple replacements with a lower cost
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateRoot"));

      // RuleEliminateIf is also added at the end of logical-to-physical translation.
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateIf"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateConcatenateWithOneArgument"));

      ruleIterators.add( RuleFactory
                         .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateForClauseOnItem"));

      ruleIterators.add(RuleFactory
                         .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSelf"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateForClauseIfReturnIsMap"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleNormalizeFLWGDOR"));
    }

    /**
     * Adds {@link oracle.xml.xquery.rewriting.rule Rules } for Duplicate Elimination Elimination:
     * <UL>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousDistinctNodes RuleEliminateSuperfluousDistinctNodes}</LI>
     * </UL>
     */
    protected void addDuplicateEliminationEliminationRules() {
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousDistinctNodes"));
    }

    /**
     * Adds rules for eliminating doc order sorting. These rules are also
     * used by {@link LDViewOptimizerImpl LDViewOptimizer}.
     */
    protected void addDocOrderSortingEliminationRules() {
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleAnnotateExpressionWithIgnoresOrder"));
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePropagateIgnoresOrderAnnotation"));
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSuperfluousSorts"));
  	    // The type cache is cleared last, after the annotation and sort rewrites above.
  	    ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleClearTypeCache"));
	}

    /**
     * Adds {@link oracle.xml.xquery.rewriting.rule Rules } for Node ID Operators:
     * <UL>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleAnnotateExpressionWithNodeIdType RuleAnnotateExpressionWithNodeIdType}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleInsertGenerateNodeIdOperators RuleInsertGenerateNodeIdOperators}</LI>
     * </UL>
     */
    protected void addNodeIdOperatorRules() {
        // The type annotation must come before node ID operator insertion.
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleAnnotateExpressionWithNodeIdType"));
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertGenerateNodeIdOperators"));
    }

	protected void addIndexJoinRules() {
         // The comparison and quantifier rules are re-run after index join creation, independent
         // of the minimalNormalization flag.
         ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleCreateIndexJoinsNew"));

         // add these rules again
         ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceGeneralComparisons"));
         ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleNestQuantifiedExpressions"));
         }


    /**
     * Adds the rule that assigns the node constructor implementation
     */
    protected void addNodeConstructorImplementationAssignmentRules() {
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleAssignNodeConstructorImplementation"));
    }

    /**
     * Adds rules for CodeGen preparation:
     * <UL>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleInsertDeflate RuleInsertDeflate}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleRemoveRedundantOperators RuleRemoveRedundantOperators}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEliminateTreat RuleEliminateTreat}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RulePrepareUserDefinedFunctionsForCodeGen RulePrepareUserDefinedFunctionsForCodeGen}</LI>
     * <LI>{@link oracle.xml.xquery.rewriting.rule.RuleEvaluateConstantExpressions RuleEvaluateConstantExpressions}</LI>
     * </UL>
     */
    protected void addCodegenPrepareRules() {
      // Insert Node Deflate where needed
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertDeflate"));

      // remove redundant operators
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleRemoveRedundantOperators"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateTreat"));

      // prepare user defined functions for codegen
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePrepareUserDefinedFunctionsForCodeGen"));

      // constant folding
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEvaluateConstantExpressions"));
    }

    /**
     * Adds a {@link oracle.xml.xquery.rewriting.rule.RuleDumpPlan RuleDumpPlan
       }/{@link oracle.xml.xquery.rewriting.rule.RuleDumpPlanAdvanced RuleDumpPlanAdvanced} rule.
     * This can be used for logging the state of the query plan.
     */
    protected void addPlanPrintingRules( boolean dumpedPlanWillbeAdvanced ) {
      // The flag decides between the advanced and plain dump rule; only one is ever added.
      if ( dumpedPlanWillbeAdvanced )
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleDumpPlanAdvanced"));
      else
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleDumpPlan"));
    }

    /**
     * Both rules run in this order: general FLWGDOR to FLWR first, then FLWR to let and map.
     */
    protected void addFLWGDORReplacementRules() {
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceGeneralFLWGDORWithFLWR"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceFLWRWithLetAndMap"));
    }

    /**
     * Adds rules that translate the logical plan into its physical form
     * to the ruleIterators.
     */
    protected void addLog2PhysXlationRules( boolean aggressiveImplementation ) {
      // GDOL clause translation runs first, before unnesting and for-clause replacement.
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleTranslateGDOLClauses"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateSubtuple"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInReturnClause"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleUnnestFLWGDORInForClause"));

      // The flag picks exactly one of the two for-clause replacements.
      if ( aggressiveImplementation )
        ruleIterators.add(RuleFactory
                             .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceForClauseOnItemWithLetClauseAggressively"));
      else
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceForClauseOnItemWithLetClause"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceTupleNavigationOnLetVariableIfPossible"));
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateUnusedLetClausesInFLWGDOR"));

      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleNormalizeFLWGDOR"));

      // Called after FLWGDOR normalization so the replacements see normalized FLWGDORs;
      // RuleEliminateIf then runs on the result.
      addFLWGDORReplacementRules();
      ruleIterators.add(RuleFactory
                        .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleEliminateIf"));
    }

    /**
     * Adds rules that eliminate superfluous normalization operations
     * (atomization, operand conversion, type promotion, type matches and casts)
     * to the given builder.
     */
    protected RuleIteratorBuilder addEliminateNormalizationOperationsRules(
        RuleIteratorBuilder b) {
      b.addRule(RuleFactory
                        .createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateAtomization"));

      b.addRule(RuleFactory
                        .createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateConvertSimpleOperands"));

      b.addRule(RuleFactory
                        .createRule("oracle.xml.xquery.rewriting.rule.RuleEliminatePromoteType"));

      b.addRule(RuleFactory
                        .createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateTypeMatch"));

      b.addRule(RuleFactory
                        .createRule("oracle.xml.xquery.rewriting.rule.RuleEliminateCasts"));
      // The same builder is returned so calls can be chained; the caller still has to build the
      // iterator and add it.
      return b;
    }

    /**
     * Adds rules that replace generic atomic operators with specific operators
     * to the given builder.
     */
    protected RuleIteratorBuilder addReplaceGenericAtomicOperatorsRules(
        RuleIteratorBuilder b) {
      b.addRule(RuleFactory
                .createRule("oracle.xml.xquery.rewriting.rule.RuleInsertPromotionForGenericOperators"));
      b.addRule(RuleFactory
                .createRule("oracle.xml.xquery.rewriting.rule.RuleReplaceGenericOperatorsWithSpecificOperators"));
      return b;
    }

    /**
     * Empty, and not called from addRuleIterators in this class.
     */
    protected void addSanityChecks() {      		
    }

	protected void addQuerycideRules() {
     	ruleIterators.add(RuleFactory
           		.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RulePropagateTimeout"));
		ruleIterators.add(RuleFactory
           		.createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleMaterializeAsyncVariables"));        		
	}

	protected void addMultiQueryOptimizations() {
        // The two multi-path rules are only added when XQRL.MULTIPATH_ENABLED is set; the two
        // rules after them are always added.
        if (XQRL.MULTIPATH_ENABLED) {
          ruleIterators.add(RuleFactory
                            .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleCountPathsPerSameInput"));

          ruleIterators.add(RuleFactory
                            .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceMatchExpressionsWithMultiVariables"));
        }

        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleReplaceChildrenMatchesWithChildPath"));

        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInlineTrivialLetExpressions"));
	}

	protected void addDebugRules() {
      // The protocol checker is only inserted when XQRL.DEBUG_ITERATOR_PROTOCOL is set.
      if (XQRL.DEBUG_ITERATOR_PROTOCOL) {
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertProtocolChecker"));
      }
	}

	protected void addUpdateRules() {
        ruleIterators.add(RuleFactory
                          .createSingletonRuleIterator("oracle.xml.xquery.rewriting.rule.RuleInsertApplyUpdates"));
	}
  }
}
