package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;

/**
 * Static follow-set BitSet constants used by the grammar rules for literals,
 * XQuery Update and XQSE constructs, and related productions.
 */
public class XQueryCompiler extends XQueryCompilerBase {
	public static final BitSet FOLLOW_INTEGER_LITERAL_in_integerLiteralToken14529 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_decimalLiteralToken_in_decimalLiteral14567 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken14599 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_doubleLiteralToken_in_doubleLiteral14634 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken14666 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_STRING_LITERAL_in_stringLiteral14705 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_stringLiteral_in_stringLiteralToken14741 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STRING_LITERAL_in_uriLiteral14777 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_uriLiteral_in_uriLiteralToList14801 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_REVALIDATION_DECL_in_revalidationDecl14827 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_set_in_revalidationDecl14831 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_INSERT_EXPR_in_insertExpr14883 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_insertExpr14888 = new BitSet(
			new long[] { 2228224L, 551903305728L });

	public static final BitSet FOLLOW_FIRST_in_insertExpr14893 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_LAST_in_insertExpr14899 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_INTO_in_insertExpr14905 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_AFTER_in_insertExpr14911 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_BEFORE_in_insertExpr14917 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_insertExpr14922 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_DELETE_EXPR_in_deleteExpr14957 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_deleteExpr14962 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_REPLACE_EXPR_in_replaceExpr15000 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_VALUE_in_replaceExpr15004 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_replaceExpr15009 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_replaceExpr15013 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_RENAME_EXPR_in_renameExpr15051 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_renameExpr15055 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_renameExpr15059 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_TRANSFORM_EXPR_in_transformExpr15097 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_copyAssign_in_transformExpr15102 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209227655043L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_transformExpr15111 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_transformExpr15115 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_COPY_ASSIGN_in_copyAssign15148 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_varRef_in_copyAssign15152 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_copyAssign15156 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_BLOCK_EXPR_in_blockExpr15191 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_blockVarDecls_in_blockExpr15194 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 2323857407723175936L, 0x0000010000000000L });

	public static final BitSet FOLLOW_expr_in_blockExpr15201 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls15230 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_blockVarDecl_in_blockVarDecls15236 = new BitSet(
			new long[] { 0x0000000000001008L, 0x0000000000000000L,
					0x4000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
					1125899906842624L });

	public static final BitSet FOLLOW_varRefTypeDecl_in_blockVarDecl15272 = new BitSet(
			new long[] { 0x0000000000004002L });

	public static final BitSet FOLLOW_ASSIGN_in_blockVarDecl15275 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_blockVarDecl15279 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_ASSIGN_EXPR_in_assignmentExpr15320 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_assignmentExpr15324 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_assignmentExpr15328 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_WHILE_EXPR_in_whileExpr15356 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_whileExpr15360 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x1000000000000000L });

	public static final BitSet FOLLOW_blockExpr_in_whileExpr15364 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_EXIT_EXPR_in_exitExpr15396 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_exitExpr15400 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_EVAL_EXPR_in_evalExpr15435 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_usingBinding_in_evalExpr15437 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19701427316722760L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_evalExpr15443 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000800L });

	public static final BitSet FOLLOW_XQUERYX_in_evalExpr15448 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_USING_BINDING_in_usingBinding15485 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_usingBinding15502 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_usingBinding15506 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_USING_BINDING_in_usingBinding15537 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_varRefExpr_in_usingBinding15551 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_TRY_CATCH_EXPR_in_tryCatchExpr15623 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_expr_in_tryCatchExpr15640 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000000000000008L });

	public static final BitSet FOLLOW_catchClause_in_tryCatchExpr15658 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000000000000008L });

	public static final BitSet FOLLOW_CATCH_CLAUSE_in_catchClause15699 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_catchErrorList_in_catchClause15716 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 18014398509481984L, 0x0000010000000010L });

	public static final BitSet FOLLOW_catchVars_in_catchClause15735 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 18014398509481984L, 0x0000010000000000L });

	public static final BitSet FOLLOW_expr_in_catchClause15756 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_nameTest_in_catchErrorList15798 = new BitSet(
			new long[] { 288230378299203586L, 0x0000000000000000L,
					1125899906842624L, 2251799813685248L, -9223372028264841216L,
					335548416L });

	public static final BitSet FOLLOW_CATCH_VARS_in_catchVars15853 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_catchVars15858 = new BitSet(
			new long[] { 0x0000000000001008L, 0x0000000000000000L,
					0x4000000000000000L, 0x0000000000000000L, 0x0000000000000000L,
					1125899906842624L });

	public static final BitSet FOLLOW_xqseProlog_in_xqseMainModule15903 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_statement_in_xqseMainModule15914 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqseProlog_in_prologModule15941 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_XQSE_PROLOG_in_xqseProlog15972 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_versionDecl_in_xqseProlog15986 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0800000000000000L, 5764748260554375168L,
					108649342117740546L });

	public static final BitSet FOLLOW_setter_in_xqseProlog16002 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0800000000000000L, 5764748260554375168L,
					108649342117740546L });

	public static final BitSet FOLLOW_xquery_import_in_xqseProlog16006 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0800000000000000L, 5764748260554375168L,
					108649342117740546L });

	public static final BitSet FOLLOW_varDecl_in_xqseProlog16054 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000800000000000L,
					72620543991480322L });

	public static final BitSet FOLLOW_functionDecl_in_xqseProlog16074 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000800000000000L,
					72620543991480322L });

	public static final BitSet FOLLOW_xqse_functionDecl_in_xqseProlog16094 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000800000000000L,
					72620543991480322L });

	public static final BitSet FOLLOW_xqse_procedureDecl_in_xqseProlog16114 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000800000000000L,
					72620543991480322L });

	public static final BitSet FOLLOW_optionDecl_in_xqseProlog16134 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000800000000000L,
					72620543991480322L });

	public static final BitSet FOLLOW_PROCEDURE_DECL_in_xqse_procedureDecl16196 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_functionDeclCommon_in_xqse_procedureDecl16206 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000002L,
					0x0000000000000000L, 36028797018963968L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_procedureDecl16227 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_EXTERNAL_in_xqse_procedureDecl16251 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_XQSE_FUNCTION_DECL_in_xqse_functionDecl16292 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_functionDeclCommon_in_xqse_functionDecl16302 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_functionDecl16313 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_xqse_blockBody_in_xqse_block16349 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_BLOCK_STATEMENT_in_xqse_blockBody16380 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_xqse_blockVarDecls_in_xqse_blockBody16392 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 108086391056891904L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_statementSequence_in_xqse_blockBody16414 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statementSequence16442 = new BitSet(
			new long[] { 0x0000000000000002L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statementSequence16452 = new BitSet(
			new long[] { 0x0000000000000002L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_simpleStatement_in_xqse_statement16480 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_blockStatement_in_xqse_statement16490 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_setStatement_in_xqse_simpleStatement16512 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_procedureCall_in_xqse_simpleStatement16520 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_returnStatement_in_xqse_simpleStatement16528 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_ifStatement_in_xqse_simpleStatement16536 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_whileStatement_in_xqse_blockStatement16558 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_blockBody_in_xqse_blockStatement16570 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_iterateStatement_in_xqse_blockStatement16580 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_xqse_tryStatement_in_xqse_blockStatement16588 = new BitSet(
			new long[] { 0x0000000000000002L });

	public static final BitSet FOLLOW_TRY_STATEMENT_in_xqse_tryStatement16610 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_tryStatement16614 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_xqse_catchStatement_in_xqse_tryStatement16624 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000000000000004L });

	public static final BitSet FOLLOW_CATCH_STATEMENT_in_xqse_catchStatement16658 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_nameTest_in_xqse_catchStatement16662 = new BitSet(
			new long[] { 0x0000000000001000L, 0x0000000000000000L,
					0x4000000000000000L, 36028797018963968L, 0x0000000000000000L,
					1125899906842624L });

	public static final BitSet FOLLOW_assignedVarRef_in_xqse_catchStatement16675 = new BitSet(
			new long[] { 0x0000000000001000L, 0x0000000000000000L,
					0x4000000000000000L, 36028797018963968L, 0x0000000000000000L,
					1125899906842624L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_catchStatement16697 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_ITERATE_STATEMENT_in_xqse_iterateStatement16721 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_xqse_iterateStatement16725 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828383816L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_positionalVar_in_xqse_iterateStatement16737 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_iterateStatement16756 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_iterateStatement16760 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_IF_STATEMENT_in_xqse_ifStatement16788 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_expr_in_xqse_ifStatement16792 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement16808 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L, 9640517952339968L,
					9007770485391360L });

	public static final BitSet FOLLOW_xqse_statement_in_xqse_ifStatement16825 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_FUNCTION_CALL_in_xqse_procedureCall16867 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_FUNCTION_NAME_in_xqse_procedureCall16871 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L, 0x0000010000000000L });

	public static final BitSet FOLLOW_exprIntoList_in_xqse_procedureCall16874 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_RETURN_STATEMENT_in_xqse_returnStatement16902 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_returnStatement16906 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_WHILE_STATEMENT_in_xqse_whileStatement16930 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_whileStatement16934 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 36028797018963968L });

	public static final BitSet FOLLOW_xqse_block_in_xqse_whileStatement16938 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_SET_STATEMENT_in_xqse_setStatement16960 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_assignedVarRef_in_xqse_setStatement16964 = new BitSet(
			new long[] { 18120501649998896L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_setStatement16968 = new BitSet(
			new long[] { 0x0000000000000008L });

	public static final BitSet FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls16992 = new BitSet(
			new long[] { 0x0000000000000004L });

	public static final BitSet FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls16996 = new BitSet(
			new long[] { 18120501649998904L, 536871680L,
					35253091568768L, 1452270142338629632L, 2327603209226606467L,
					19560689828367432L, 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 74835510165504L });

	public static final BitSet FOLLOW_exprSingle_in_xqse_blockVarDecls17001 = new BitSet(
			new long[] { 0x0000000000000008L });

}
