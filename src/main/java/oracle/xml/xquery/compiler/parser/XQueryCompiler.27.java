package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.ExpressionHandle;
import oracle.xml.xquery.update.compiler.Instruction;
import oracle.xml.xquery.update.compiler.MSet;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase
{

  public static class varRefTypeDecl_return extends TreeRuleReturnScope {
    public Pair result;
  }

  public static class exprSingle_return extends TreeRuleReturnScope {
    public Expression result;
  }

  public static final BitSet FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls16992 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls16996 = new BitSet(new long[]{18120501649998904L,536870680L + 1000L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
  public static final BitSet FOLLOW_exprSingle_in_xqse_blockVarDecls17001 = new BitSet(new long[]{8L});

/**
 * Rule in the XQSE grammar for a block item that declares a variable,
 * optionally followed by an initializing expression.
 *
 * @return the assignment instruction for the initializer, or null if there is none
 * @throws RecognitionException
 */
  public final Instruction xqse_blockVarDecls() throws RecognitionException
  {
    Object vdecl = null;
    Object ahasInit = null;
    exprSingle_return initialValue = null;

    Object aend = null;


    Instruction result = null;

    try
    {
      match(input, 248, FOLLOW_BLOCK_DECL_in_xqse_blockVarDecls16992);
      match(input, 2, null);
      pushFollow(FOLLOW_varRefTypeDecl_in_xqse_blockVarDecls16996);
      varRefTypeDecl_return varRefTypeDecl2 = varRefTypeDecl();

      state._fsp--;
      // optional initializing expression
      int alt1=2;
      int LA1_0 = input.LA(1);

      if ( (LA1_0>=4 && LA1_0<=5)||LA1_0==10||LA1_0==28||LA1_0==39||(LA1_0>=45 && LA1_0<=46)||LA1_0==54||(LA1_0>=72 && LA1_0<=73)||LA1_0==93||LA1_0==135||(LA1_0>=138 && LA1_0<=139)||LA1_0==164||LA1_0==173||(LA1_0>=239 && LA1_0<=242)||LA1_0==245||LA1_0==250||LA1_0==252||(LA1_0>=256 && LA1_0<=257)||(LA1_0>=263 && LA1_0<=266)||LA1_0==268||(LA1_0>=270 && LA1_0<=271)||LA1_0==273||(LA1_0>=285 && LA1_0<=286)||LA1_0==288||LA1_0==291||(LA1_0>=294 && LA1_0<=295)||(LA1_0>=297 && LA1_0<=299)||LA1_0==302||LA1_0==304||(LA1_0>=306 && LA1_0<=307)||LA1_0==310||LA1_0==317||LA1_0==323||LA1_0==326||(LA1_0>=330 && LA1_0<=331)||LA1_0==339||(LA1_0>=342 && LA1_0<=343)||(LA1_0>=355 && LA1_0<=356)||LA1_0==358||(LA1_0>=361 && LA1_0<=366)||LA1_0==368||LA1_0==370||LA1_0==374||LA1_0==612||LA1_0==618||LA1_0==622 ) {
        alt1=1;
      }
      switch (alt1)
      {
        case 1:
          {
          pushFollow(FOLLOW_exprSingle_in_xqse_blockVarDecls17001);
          initialValue = exprSingle();

          state._fsp--;
          }
          break;

      }

      match(input, 3, null);

                // get the var name
                Pair pair = varRefTypeDecl2 != null ? varRefTypeDecl2.result : null;
                QNameToken qQNameToken = (QNameToken)pair.first();
                XQueryType varType = (XQueryType)pair.second();
                // default to item()* when no type is declared
                if (varType == null)
                {
                  varType = XQueryType.ITEM_STAR;
                }
                MutableVariable var = new MutableVariable(this.currentContext(), qQNameToken);
                var.setType(varType);
                setExprAndLoc(varRefTypeDecl2 != null ? (XQueryAST)varRefTypeDecl2.start : null, var);

                // an initializer was given
                if(initialValue != null)
                {
                    this.currentContext().xqse_setVarInitialized(var);
                  result = new MSet(new ExpressionHandle(initialValue != null ? initialValue.result : null),
                                var, false);
                  result.setSourceLocation(createLocation(varRefTypeDecl2 != null ? (XQueryAST)varRefTypeDecl2.start : null));
                }
                addVariable(this.currentContext(), var,
                                          varRefTypeDecl2 != null ? (XQueryAST)varRefTypeDecl2.start : null);
                m_xqseDeclaredVars.add(var);
    }
    catch (RecognitionException re) {
      reportError(re);
      recover(input,re);

    }
        finally {
    }
    return result;
  }

    public static final BitSet FOLLOW_module_in_compileModuleEntryPoint108 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_compileModuleEntryPoint110 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_xpath_in_compileXPathEntryPoint132 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_compileXPathEntryPoint134 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint152 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_compileXQSEModuleEntryPoint154 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_prologModule_in_compilePrologEntryPoint172 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_compilePrologEntryPoint174 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_expr_in_compileSubExpressionEntryPoint192 = new BitSet(new long[]{0L});
    public static final BitSet FOLLOW_EOF_in_compileSubExpressionEntryPoint194 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_expr_in_xpath233 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_MODULE_in_module265 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_versionDecl_in_module279 = new BitSet(new long[]{0L,0L,0L,0L,432345564227567616L});
    public static final BitSet FOLLOW_mainModule_in_module283 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_libraryModule_in_module287 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_VERSION_DECL_in_versionDecl317 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_VERSION_in_versionDecl332 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_stringLiteral_in_versionDecl336 = new BitSet(new long[]{2305843009213693960L});
    public static final BitSet FOLLOW_ENCODING_in_versionDecl341 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_stringLiteral_in_versionDecl345 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_MAIN_MODULE_in_mainModule397 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_prolog_in_mainModule410 = new BitSet(new long[]{0L,0L,0L,0L,0L,2097152L});
    public static final BitSet FOLLOW_queryBody_in_mainModule414 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_LIBRARY_MODULE_in_libraryModule453 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_moduleDecl_in_libraryModule481 = new BitSet(new long[]{8L,0L,0L,0L,0L,262144L});
    public static final BitSet FOLLOW_prolog_in_libraryModule483 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_MODULE_DECL_in_moduleDecl519 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_ncName_in_moduleDecl523 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_moduleDecl527 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PROLOG_in_prolog561 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_setter_in_prolog576 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
    public static final BitSet FOLLOW_xquery_import_in_prolog580 = new BitSet(new long[]{8L,0L,0L,576460752303423488L,5764748260554375168L,108649342117740546L});
    public static final BitSet FOLLOW_annotatedDecl_in_prolog628 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
    public static final BitSet FOLLOW_xqse_functionDecl_in_prolog648 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
    public static final BitSet FOLLOW_xqse_procedureDecl_in_prolog668 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
    public static final BitSet FOLLOW_optionDecl_in_prolog688 = new BitSet(new long[]{8L,0L,0L,0L,140737488355328L,72620543991480322L});
    public static final BitSet FOLLOW_baseURIDecl_in_setter745 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_constructionDecl_in_setter755 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_defaultCollationDecl_in_setter765 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_defaultNamespaceDecl_in_setter775 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_orderingModeDecl_in_setter785 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_namespaceDecl_in_setter795 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_boundarySpaceDecl_in_setter805 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_emptyOrderDecl_in_setter815 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_copyNamespacesDecl_in_setter825 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_revalidationDecl_in_setter835 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_moduleImport_in_xquery_import856 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_schemaImport_in_xquery_import860 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NAMESPACE_DECL_in_namespaceDecl888 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_ncName_in_namespaceDecl892 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_namespaceDecl896 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_XMLSPACE_DECL_in_boundarySpaceDecl934 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_preserveOrStrip_in_boundarySpaceDecl938 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DEFAULT_NAMESPACE_DECL_in_defaultNamespaceDecl981 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_ELEMENT_in_defaultNamespaceDecl986 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_FUNCTION_in_defaultNamespaceDecl990 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_defaultNamespaceDecl995 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_varDecl_in_annotatedDecl1021 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_functionDecl_in_annotatedDecl1025 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_annotation_in_annotations1059 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,0L,0L,137438953472L});
    public static final BitSet FOLLOW_ANNOTATION_in_annotation1094 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qNameResolve_in_annotation1109 = new BitSet(new long[]{18014948265295880L,536870912L,35184372088832L});
    public static final BitSet FOLLOW_literalToken_in_annotation1128 = new BitSet(new long[]{18014948265295880L,536870912L,35184372088832L});
    public static final BitSet FOLLOW_OPTION_DECL_in_optionDecl1167 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qName_in_optionDecl1171 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_stringLiteral_in_optionDecl1175 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DEFAULT_ORDERING_DECL_in_orderingModeDecl1216 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_ORDERED_in_orderingModeDecl1231 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_UNORDERED_in_orderingModeDecl1237 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_DEFAULT_EMPTY_ORDERING_in_emptyOrderDecl1282 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_LEAST_in_emptyOrderDecl1287 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_GREATEST_in_emptyOrderDecl1293 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_COPYNS_DECL_in_copyNamespacesDecl1336 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_preserveOrNoPreserve_in_copyNamespacesDecl1340 = new BitSet(new long[]{0L,288230376168488960L});
    public static final BitSet FOLLOW_inheritOrNoInherit_in_copyNamespacesDecl1344 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PRESERVE_in_preserveOrNoPreserve1382 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NOPRESERVE_in_preserveOrNoPreserve1388 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_INHERIT_in_inheritOrNoInherit1413 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NOINHERIT_in_inheritOrNoInherit1419 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DEFAULT_COLLATION_DECL_in_defaultCollationDecl1442 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_stringLiteral_in_defaultCollationDecl1446 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_BASE_URI_DECL_in_baseURIDecl1479 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_uriLiteral_in_baseURIDecl1483 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SCHEMA_IMPORT_in_schemaImport1522 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_DEFAULT_in_schemaImport1527 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_ncName_in_schemaImport1533 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_schemaImport1548 = new BitSet(new long[]{8L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteralToList_in_schemaImport1559 = new BitSet(new long[]{8L,0L,35184372088832L});
    public static final BitSet FOLLOW_MODULE_IMPORT_in_moduleImport1600 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_ncName_in_moduleImport1605 = new BitSet(new long[]{0L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteral_in_moduleImport1620 = new BitSet(new long[]{8L,0L,35184372088832L});
    public static final BitSet FOLLOW_uriLiteralToList_in_moduleImport1631 = new BitSet(new long[]{8L,0L,35184372088832L});
    public static final BitSet FOLLOW_VAR_DECL_in_varDecl1673 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_annotations_in_varDecl1686 = new BitSet(new long[]{4096L,0L,4611686018427387904L,0L,0L,1125899906842624L});
    public static final BitSet FOLLOW_set_in_varDecl1700 = new BitSet(new long[]{4096L,0L,4611686018427387904L,0L,0L,1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_varDecl1720 = new BitSet(new long[]{18120501649998896L,536871682L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1734 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTERNAL_in_varDecl1741 = new BitSet(new long[]{18120501649998904L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1746 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_assignedVarRef_in_varRefTypeDecl1786 = new BitSet(new long[]{2L,0L,0L,0L,0L,1099511627776L});
    public static final BitSet FOLLOW_typeDeclaration_in_varRefTypeDecl1791 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_VAR_REF_in_assignedVarRef1835 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qNameResolve_in_assignedVarRef1839 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1872 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_preserveOrStrip_in_constructionDecl1876 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PRESERVE_in_preserveOrStrip1913 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_STRIP_in_preserveOrStrip1919 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FUNCTION_DECL_in_functionDecl1953 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_functionDeclCommon_in_functionDecl1968 = new BitSet(new long[]{0L,2L,0L,1152921504606846976L,137438953472L});
    public static final BitSet FOLLOW_functionDeclBody_in_functionDecl2001 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTERNAL_in_functionDecl2039 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_annotations_in_functionDeclCommon2101 = new BitSet(new long[]{0L,4096L});
    public static final BitSet FOLLOW_FUNCTION_NAME_in_functionDeclCommon2122 = new BitSet(new long[]{2L,0L,2305843696408461312L,0L,0L,2147484160L});
    public static final BitSet FOLLOW_SIMPLE_in_functionDeclCommon2175 = new BitSet(new long[]{2L,0L,0L,0L,0L,2147484160L});
    public static final BitSet FOLLOW_UPDATING_in_functionDeclCommon2199 = new BitSet(new long[]{2L,0L,0L,0L,0L,2147484160L});
    public static final BitSet FOLLOW_SEQUENTIAL_in_functionDeclCommon2226 = new BitSet(new long[]{2L,0L,0L,0L,0L,2147484160L});
    public static final BitSet FOLLOW_paramList_in_functionDeclCommon2265 = new BitSet(new long[]{2L,0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_sequenceType_in_functionDeclCommon2305 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_enclosedExpr_in_functionDeclBody2376 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_blockExpr_in_functionDeclBody2393 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_PARAM_LIST_in_paramList2466 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_param_in_paramList2469 = new BitSet(new long[]{8L,0L,0L,0L,0L,256L});
    public static final BitSet FOLLOW_PARAM_in_param2510 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_param2514 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2566 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_enclosedExpr2570 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_QUERY_BODY_in_queryBody2607 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_queryBody2611 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_applyExpr_in_expr2647 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_concatExpr_in_applyExpr2680 = new BitSet(new long[]{2L});
}
