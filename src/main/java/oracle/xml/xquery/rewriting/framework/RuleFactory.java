package oracle.xml.xquery.rewriting.framework;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes rules and rule iterators from the names of the rule classes.
 *
 * <p>The optimizer pipelines name more rules than this engine has: the purely optimizing rules
 * listed in {@link #SKIPPED} are left out (a request for one gives no rule), since the query
 * tree works without them. Every rule needed to make an expression ready for code generation
 * exists.</p>
 */
public final class RuleFactory
{
    /**
     * Keep the trailing dot: SKIPPED is matched against what follows the prefix. For example,
     * "oracle.xml.xquery.rewriting.rule.RuleEliminateIf" leaves "RuleEliminateIf".
     */
    private static final String RULE_PACKAGE = "oracle.xml.xquery.rewriting.rule.";

    /** The simple names of the optimizing rules that are left out. */
    static final Set<String> SKIPPED = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
        "RuleAnnotateExpressionWithIgnoresOrder",
        "RuleAnnotateFailoverVariables",
        "RuleAssignNodeConstructorImplementation",
        "RuleConservativelyInlineLetClauses",
        "RuleCountPathsPerSameInput",
        "RuleCreateIndexJoinsNew",
        "RuleDumpPlan",
        "RuleDumpPlanAdvanced",
        "RuleEliminateAtomization",
        "RuleEliminateCasts",
        "RuleEliminateConcatenateWithOneArgument",
        "RuleEliminateConvertSimpleOperands",
        "RuleEliminateForClauseIfReturnIsMap",
        "RuleEliminateForClauseOnItem",
        "RuleEliminateIf",
        "RuleEliminateLetClausesInFLWGDOR",
        "RuleEliminatePromoteType",
        "RuleEliminateRoot",
        "RuleEliminateSelf",
        "RuleEliminateSubtuple",
        "RuleEliminateSuperfluousBooleanEffectiveValue",
        "RuleEliminateSuperfluousDistinctNodes",
        "RuleEliminateSuperfluousSorts",
        "RuleEliminateTreat",
        "RuleEliminateTypeMatch",
        "RuleEliminateUnordered",
        "RuleEliminateUnusedLetClausesInFLWGDOR",
        "RuleEvaluateConstantExpressions",
        "RuleInlineGlobalVariables",
        "RuleInlinePartiallyOptimizedGlobalVariables",
        "RuleInlinePartiallyOptimizedXQueryFunctions",
        "RuleInlineTrivialLetExpressions",
        "RuleInlineXQueryFunctions",
        "RuleInsertAndInIf",
        "RuleInsertProtocolChecker",
        "RuleMaterializeAsyncVariables",
        "RuleMinimizeBooleanEffectiveValue",
        "RuleMinimizeForClausesInFLWGDOR",
        "RuleNestQuantifiedExpressions",
        "RuleNormalizeFLWGDOR",
        "RuleNormalizeSequences",
        "RuleOptimizeBooleanOperators",
        "RulePropagateIgnoresOrderAnnotation",
        "RulePushBooleanEffectiveValueAsDeepAsPossible",
        "RuleRemoveRedundantOperators",
        "RuleRemoveUnusedPartitionsFromGroupBy",
        "RuleReplaceBinaryBooleanOperatorsWithNAry",
        "RuleReplaceChildrenOnDescendantOrSelfWithDescendant",
        "RuleReplaceFLWRWithLetAndMap",
        "RuleReplaceForClauseOnItemWithLetClause",
        "RuleReplaceForClauseOnItemWithLetClauseAggressively",
        "RuleReplaceGeneralComparisons",
        "RuleReplaceGeneralComparisonsPartial",
        "RuleReplaceGeneralFLWGDORWithFLWR",
        "RuleReplaceGenericOperatorsWithSpecificOperators",
        "RuleReplaceMatchExpressionsWithMultiVariables",
        "RuleReplaceReturnIfThenElseWithWhereClause",
        "RuleReplaceTupleNavigationOnLetVariableIfPossible",
        "RuleUnnestFLWGDORInReturnClause"
    )));

    private RuleFactory()
    {
    }

    /**
     * Returns a new instance of the named rule class, or null if the rule is one of the rules
     * left out.
     *
     * @throws IllegalArgumentException if the class is neither found nor left out, or cannot be
     *         instantiated
     */
    public static Rule createRule(String ruleClassName)
    {
        Class<?> c;
        try
        {
            c = Class.forName(ruleClassName);
        }
        catch (ClassNotFoundException e)
        {
            // SKIPPED is consulted only when loading fails, so a class that exists is always
            // created even if it is listed. A name outside the rule package is never skipped.
            if (ruleClassName.startsWith(RULE_PACKAGE)
                && SKIPPED.contains(ruleClassName.substring(RULE_PACKAGE.length())))
                return null;
            throw new IllegalArgumentException("no rule " + ruleClassName, e);
        }
        try
        {
            // The class needs a public no-argument constructor, since getConstructor finds only
            // public ones. An exception thrown by the constructor also ends as
            // IllegalArgumentException. A class that does not implement Rule throws
            // ClassCastException here, outside the catch.
            return (Rule) c.getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("cannot create rule " + ruleClassName, e);
        }
    }

    /**
     * Returns an iterator that applies the named rule alone (no rule if it is left out).
     */
    public static RuleIterator createSingletonRuleIterator(String ruleClassName)
    {
        RuleIteratorBuilder b = new RuleIteratorBuilder();
        // A skipped rule gives null, which addRule drops. The iterator then has no rules, and
        // process leaves the tree unwalked.
        b.addRule(createRule(ruleClassName));
        return b.buildRuleIterator();
    }
}
