package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;

/*
 * Static BitSet constants that record the follow sets for the expression,
 * FLWOR clause, switch and typeswitch grammar rules.
 */
public class XQueryCompiler extends XQueryCompilerBase
{
  public static final BitSet FOLLOW_APPLY_EXPR_in_applyExpr2694 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_concatExpr_in_applyExpr2699 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000010000000000L});

  public static final BitSet FOLLOW_EXPR_LIST_in_concatExpr2748 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingleIntoList_in_concatExpr2752 = new BitSet(new long[]{18120501649998904L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_exprSingleIntoList2794 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_exprSingleInternal_in_exprSingle2822 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_additiveExpr_in_exprSingleInternal2863 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_andExpr_in_exprSingleInternal2889 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_castExpr_in_exprSingleInternal2920 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_castableExpr_in_exprSingleInternal2950 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_comparisonExpr_in_exprSingleInternal2976 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_stringConcatExpr_in_exprSingleInternal3000 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_flworExpr_in_exprSingleInternal3022 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_ifExpr_in_exprSingleInternal3051 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_instanceOfExpr_in_exprSingleInternal3083 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_intersectExceptExpr_in_exprSingleInternal3107 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_multiplicitaveExpr_in_exprSingleInternal3126 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_orExpr_in_exprSingleInternal3145 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_pathExpr_in_exprSingleInternal3176 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_quantifiedExpr_in_exprSingleInternal3205 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_rangeExpr_in_exprSingleInternal3228 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_relativePathExpr_in_exprSingleInternal3256 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_treatExpr_in_exprSingleInternal3277 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_typeswitchExpr_in_exprSingleInternal3305 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_unaryExpr_in_exprSingleInternal3328 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_unionExpr_in_exprSingleInternal3356 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_validateExpr_in_exprSingleInternal3384 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_extensionExpr_in_exprSingleInternal3409 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_insertExpr_in_exprSingleInternal3433 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_deleteExpr_in_exprSingleInternal3460 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_replaceExpr_in_exprSingleInternal3487 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_renameExpr_in_exprSingleInternal3513 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_transformExpr_in_exprSingleInternal3540 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_blockExpr_in_exprSingleInternal3572 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_assignmentExpr_in_exprSingleInternal3600 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_whileExpr_in_exprSingleInternal3625 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_exitExpr_in_exprSingleInternal3659 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_tryCatchExpr_in_exprSingleInternal3688 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_evalExpr_in_exprSingleInternal3713 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_simpleMapExpr_in_exprSingleInternal3742 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_switchExpr_in_exprSingleInternal3766 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_FLWOR_EXPR_in_flworExpr3819 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_flworClauses_in_flworExpr3821 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L});

  public static final BitSet FOLLOW_returnClause_in_flworExpr3826 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_forClause_in_flworClauses3861 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_letClause_in_flworClauses3866 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_forClause_in_flworClauses3879 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_letClause_in_flworClauses3884 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_whereClause_in_flworClauses3889 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_groupByClause_in_flworClauses3894 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_orderByClause_in_flworClauses3898 = new BitSet(new long[]{2L,0L,0L,0L,36046389205008384L,4503599627370500L,0L,0L,0L,274877906944L});

  public static final BitSet FOLLOW_RETURN_CLAUSE_in_returnClause3933 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_returnClause3937 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_FOR_CLAUSE_in_forClause3977 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_forBinding_in_forClause4010 = new BitSet(new long[]{8L,0L,0L,0L,35184372088832L});

  public static final BitSet FOLLOW_FOR_CLAUSE_EXPR_in_forBinding4069 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_varRefTypeDecl_in_forBinding4084 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74852690034688L});

  public static final BitSet FOLLOW_ALLOWING_in_forBinding4089 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828383816L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_positionalVar_in_forBinding4096 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_forBinding4103 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_POSITIONAL_VAR_in_positionalVar4150 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_assignedVarRef_in_positionalVar4154 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_LET_CLAUSE_in_letClause4183 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_letClauseAssignment_in_letClause4204 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0100000000000000L});

  public static final BitSet FOLLOW_LET_CLAUSE_ASSIGNMENT_in_letClauseAssignment4264 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_varRefTypeDecl_in_letClauseAssignment4268 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_letClauseAssignment4272 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_WHERE_CLAUSE_in_whereClause4320 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_whereClause4324 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_GROUP_BY_CLAUSE_in_groupByClause4372 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_groupingSpec_in_groupByClause4375 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000800000000L});

  public static final BitSet FOLLOW_GROUPING_SPEC_in_groupingSpec4420 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_varRefTypeDecl_in_groupingSpec4424 = new BitSet(new long[]{18120502186869816L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_groupingSpec4428 = new BitSet(new long[]{0x0000000020000008L});

  public static final BitSet FOLLOW_COLLATION_in_groupingSpec4432 = new BitSet(new long[]{0L,0L,35184372088832L});

  public static final BitSet FOLLOW_uriLiteral_in_groupingSpec4436 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4480 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_STABLE_in_orderByClause4497 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L});

  public static final BitSet FOLLOW_orderSpecList_in_orderByClause4501 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4542 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_orderSpec_in_orderSpecList4555 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000010L});

  public static final BitSet FOLLOW_ORDER_SPEC_in_orderSpec4589 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_orderSpec4605 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000080L});

  public static final BitSet FOLLOW_orderModifier_in_orderSpec4607 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_ORDER_MODIFIER_in_orderModifier4649 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_ASCENDING_in_orderModifier4664 = new BitSet(new long[]{536870920L,274877939712L});

  public static final BitSet FOLLOW_DESCENDING_in_orderModifier4670 = new BitSet(new long[]{536870920L,274877939712L});

  public static final BitSet FOLLOW_GREATEST_in_orderModifier4677 = new BitSet(new long[]{0x0000000020000008L});

  public static final BitSet FOLLOW_LEAST_in_orderModifier4683 = new BitSet(new long[]{0x0000000020000008L});

  public static final BitSet FOLLOW_COLLATION_in_orderModifier4699 = new BitSet(new long[]{0L,0L,35184372088832L});

  public static final BitSet FOLLOW_uriLiteral_in_orderModifier4703 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr4755 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_SOME_in_quantifiedExpr4760 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000100000L});

  public static final BitSet FOLLOW_EVERY_in_quantifiedExpr4764 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000100000L});

  public static final BitSet FOLLOW_quantifiedExprList_in_quantifiedExpr4789 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr4806 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList4846 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_quantifiedExpr2_in_quantifiedExprList4861 = new BitSet(new long[]{4104L,0L,4611686018427387904L,0L,0L,1125899906842624L});

  public static final BitSet FOLLOW_varRefTypeDecl_in_quantifiedExpr24901 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr24905 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_SWITCH_EXPR_in_switchExpr4948 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_expr_in_switchExpr4952 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,35184372088832L});

  public static final BitSet FOLLOW_switchClauseList_in_switchExpr4954 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L});

  public static final BitSet FOLLOW_returnClause_in_switchExpr4959 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList4990 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_switchClause_in_switchClauseList4993 = new BitSet(new long[]{8L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});

  public static final BitSet FOLLOW_SWITCH_CLAUSE_in_switchClause5026 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_switchCase_in_switchClause5028 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000800000000000L});

  public static final BitSet FOLLOW_returnClause_in_switchClause5034 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_SWITCH_CASE_in_switchCase5070 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_switchCase5074 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5119 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_expr_in_typeswitchExpr5135 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x8000000000000000L});

  public static final BitSet FOLLOW_caseClauseList_in_typeswitchExpr5161 = new BitSet(new long[]{4096L,0L,4611686018427387904L,0L,0L,1125899923619840L});

  public static final BitSet FOLLOW_assignedVarRef_in_typeswitchExpr5167 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L});

  public static final BitSet FOLLOW_returnClause_in_typeswitchExpr5197 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5237 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_caseClause_in_caseClauseList5240 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x4000000000000000L});

  public static final BitSet FOLLOW_CASE_CLAUSE_in_caseClause5274 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_assignedVarRef_in_caseClause5291 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000080000000L});

  public static final BitSet FOLLOW_sequenceType_in_caseClause5309 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L});

  public static final BitSet FOLLOW_returnClause_in_caseClause5337 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_IF_EXPR_in_ifExpr5387 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_expr_in_ifExpr5391 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_ifExpr5395 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_ifExpr5399 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_OR_EXPR_in_orExpr5441 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_orExpr5445 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_orExpr5449 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_AND_EXPR_in_andExpr5491 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_andExpr5495 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_andExpr5499 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_COMPARISON_EXPR_in_comparisonExpr5541 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_comparisonOp_in_comparisonExpr5545 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5549 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_comparisonExpr5553 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_valueComp_in_comparisonOp5593 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_generalComp_in_comparisonOp5605 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_nodeComp_in_comparisonOp5617 = new BitSet(new long[]{0x0000000000000002L});

  public static final BitSet FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5651 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr5655 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

  public static final BitSet FOLLOW_exprSingle_in_stringConcatExpr5659 = new BitSet(new long[]{0x0000000000000008L});

  public static final BitSet FOLLOW_RANGE_EXPR_in_rangeExpr5706 = new BitSet(new long[]{0x0000000000000004L});

  public static final BitSet FOLLOW_exprSingle_in_rangeExpr5710 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

}
