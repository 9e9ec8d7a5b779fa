package oracle.xml.xquery.compiler.parser;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.Ordering;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeNodeStream;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Namespace;

public class XQueryCompiler extends XQueryCompilerBase
{

  public static class ncName_return extends TreeRuleReturnScope
  {
    public String result;
  }

  public static class uriLiteral_return extends TreeRuleReturnScope
  {
    public String result;
  }

  public static final BitSet FOLLOW_module_in_compileModuleEntryPoint108 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileModuleEntryPoint110 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_xpath_in_compileXPathEntryPoint132 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileXPathEntryPoint134 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint152 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileXQSEModuleEntryPoint154 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_prologModule_in_compilePrologEntryPoint172 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compilePrologEntryPoint174 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_expr_in_compileSubExpressionEntryPoint192 = new BitSet(new long[] {0L});
  public static final BitSet FOLLOW_EOF_in_compileSubExpressionEntryPoint194 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_expr_in_xpath233 = new BitSet(new long[] {2L});
  public static final BitSet FOLLOW_MODULE_in_module265 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_versionDecl_in_module279 = new BitSet(new long[] {0L, 0L, 0L, 0L,
                                                                                       432345564227567616L});
  public static final BitSet FOLLOW_mainModule_in_module283 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_libraryModule_in_module287 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_VERSION_DECL_in_versionDecl317 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_VERSION_in_versionDecl332 = new BitSet(new long[] {0L, 0L, 35184372088832L});
  public static final BitSet FOLLOW_stringLiteral_in_versionDecl336 = new BitSet(new long[] {2305843009213693960L});
  public static final BitSet FOLLOW_ENCODING_in_versionDecl341 = new BitSet(new long[] {0L, 0L, 35184372088832L});
  public static final BitSet FOLLOW_stringLiteral_in_versionDecl345 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_MAIN_MODULE_in_mainModule397 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_prolog_in_mainModule410 = new BitSet(new long[] {0L, 0L, 0L, 0L, 0L, 2097152L});
  public static final BitSet FOLLOW_queryBody_in_mainModule414 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_LIBRARY_MODULE_in_libraryModule453 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_moduleDecl_in_libraryModule481 = new BitSet(new long[] {8L, 0L, 0L, 0L, 0L,
                                                                                            262144L});
  public static final BitSet FOLLOW_prolog_in_libraryModule483 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_MODULE_DECL_in_moduleDecl519 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_ncName_in_moduleDecl523 = new BitSet(new long[] {0L, 0L, 35184372088832L});
  public static final BitSet FOLLOW_uriLiteral_in_moduleDecl527 = new BitSet(new long[] {8L});
  public static final BitSet FOLLOW_PROLOG_in_prolog561 = new BitSet(new long[] {4L});
  public static final BitSet FOLLOW_setter_in_prolog576 = new BitSet(new long[] {8L, 0L, 0L, 576460752303423488L,
                                                                                 5764748260554375168L,
                                                                                 108649342117740546L});
  public static final BitSet FOLLOW_xquery_import_in_prolog580 = new BitSet(new long[] {8L, 0L, 0L,
                                                                                         576460752303423488L,
                                                                                         5764748260554375168L,
                                                                                         108649342117740546L});
  public static final BitSet FOLLOW_annotatedDecl_in_prolog628 = new BitSet(new long[] {8L, 0L, 0L, 0L,
                                                                                        140737488355328L,
                                                                                        72620543991480322L});
  public static final BitSet FOLLOW_xqse_functionDecl_in_prolog648 = new BitSet(new long[] {8L, 0L, 0L, 0L,
                                                                                            140737488355328L,
                                                                                            72620543991480322L});
  public static final BitSet FOLLOW_optionDecl_in_prolog688 = new BitSet(new long[] {8L, 0L, 0L, 0L,
                                                                                     140737488355328L,
                                                                                     72620543991480322L});
  public static final int XQX_E_validationMode = 536;
  public static final int COMP_DOC_CONSTRUCTOR = 266;
  public static final int XQX_E_notEqualOp = 477;
  public static final int PRECEDING_AXIS = 138;
  public static final int STRIP = 172;
  public static final int XQX_E_subtractOp = 522;
  public static final int RBRACKET = 151;
  public static final int XQX_E_constructionDecl = 409;
  public static final int NUMBER_LITERAL = 381;
  public static final int DOT = 52;
  public static final int XQXU_E_replacementExpr = 559;
  public static final int STABLE = 169;
  public static final int PROCESSING_INSTRUCTION_TEST = 143;
  public static final int DIR_PI_CONSTRUCTOR = 288;
  public static final int XQX_E_leOp = 455;
  public static final int XQX_E_pragma = 497;
  public static final int COMMENT_TEST_TYPE = 262;
  public static final int XQX_E_anyKindTest = 569;
  public static final int XQX_E_copyNamespacesDecl = 412;
  public static final int XQX_E_contentExpr = 410;
  public static final int XQX_E_preserveMode = 502;
  public static final int XQXU_E_modifyExpr = 555;
  public static final int PERCENT = 609;
  public static final int SIMPLE_MAPPING = 618;
  public static final int BEFORE = 21;
  public static final int BracedURILiteral = 615;
  public static final int AFTER = 17;
  public static final int Digit = 219;
  public static final int DecimalLiteral = 237;
  public static final int ITERATE_STATEMENT = 309;
  public static final int UNORDERED = 186;
  public static final int XQX_E_orOp = 491;
  public static final int INSTANCE_OF_EXPR = 306;
  public static final int ORDERING = 133;
  public static final int ALLOWING = 610;
  public static final int VERSION_DECL = 371;
  public static final int XQX_E_unaryPlusOp = 532;
  public static final int APPLY_EXPR = 246;
  public static final int XQX_E_filterExpr = 575;
  public static final int XQX_E_isOp = 454;
  public static final int XQX_E_sequenceType = 517;
  public static final int TREAT = 181;
  public static final int XQXU_E_insertInto = 595;
  public static final int XQX_E_rootExpr = 512;
  public static final int XQX_E_unaryMinusOp = 531;

  public XQueryCompiler(TreeNodeStream stream)
  {
    this(stream, new RecognizerSharedState());
  }

  public XQueryCompiler(TreeNodeStream stream, RecognizerSharedState state)
  {
    super(stream, state);
  }

  @Override
  public String[] getTokenNames()
  {
    return tokenNames;
  }

  @Override
  public String getGrammarFileName()
  {
    return "/net/buildhost.example/export/views/example_view/xdk/src/java/xquery/src/oracle/xml/xquery/compiler/parser/XQueryCompiler.g";
  }

  public XQueryCompiler(XQueryParserBase.Result result)
  {
    super(result);
    if (result.getErrorCount() <= 0 && result.getAST() != null)
    {
      return;
    }
    throw new IllegalArgumentException("The compiler cannot operate on this parse tree because it contains errors. ");
  }

  public XQueryCompilerBase.Result compileProlog() throws XQueryException
  {
    m_xqseMode = false;
    try
    {
      compilePrologEntryPoint();
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    return m_result;
  }

  public XQueryCompilerBase.Result compileQuery() throws XQueryException
  {
    m_xqseMode = false;
    try
    {
      if (m_origCtx.getLanguageProfile() == LanguageProfile.XPATH)
      {
        compileXPathEntryPoint();
      }
      else if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION)
      {
        m_origCtx.addNamespace(Namespace.XQSX);
        compileModuleEntryPoint();
      }
      else
      {
        compileModuleEntryPoint();
      }
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    return m_result;
  }

  public XQueryCompilerBase.Result compileXQSE() throws XQueryException
  {
    m_xqseMode = true;
    try
    {
      compileXQSEModuleEntryPoint();
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    return m_result;
  }

  public XQueryCompilerBase.Result compileSubExpressionEntryPoint(boolean inMainModule, boolean withContextItem)
    throws XQueryException
  {
    m_xqseMode = false;
    m_inLibraryModule = !inMainModule;
    if (withContextItem)
    {
      pushContext();
      createContextItem(currentContext(), XQueryType.NONE);
    }
    try
    {
      compileSubExpressionEntryPoint();
    }
    catch (Exception e)
    {
      handleUnexpectedException(e);
    }
    checkForUncaughtErrors();
    if (withContextItem)
    {
      popContext();
    }
    return m_result;
  }

  private void handleUnexpectedException(Exception e)
  {
    if (XQRL.DEBUG_RUNTIME)
    {
      throw new IllegalStateException(e);
    }
    XQueryException err = XQueryStaticException.INVAL_EXPR.create(e, new Object[] {e.getMessage()});
    reportRecoverableError((XQueryAST)input.getTreeSource(), err);
  }

  public final void compileModuleEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_module_in_compileModuleEntryPoint108);
      module();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileModuleEntryPoint110);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compileXPathEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_xpath_in_compileXPathEntryPoint132);
      xpath();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileXPathEntryPoint134);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compileXQSEModuleEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_xqseMainModule_in_compileXQSEModuleEntryPoint152);
      xqseMainModule();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileXQSEModuleEntryPoint154);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compilePrologEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_prologModule_in_compilePrologEntryPoint172);
      prologModule();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compilePrologEntryPoint174);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void compileSubExpressionEntryPoint() throws RecognitionException
  {
    try
    {
      pushFollow(FOLLOW_expr_in_compileSubExpressionEntryPoint192);
      expr();
      state._fsp--;
      match(input, -1, FOLLOW_EOF_in_compileSubExpressionEntryPoint194);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void xpath() throws RecognitionException
  {
    try
    {
      applyPendingPrologItems();
      pushFollow(FOLLOW_expr_in_xpath233);
      Expression expression = expr();
      state._fsp--;
      m_result.m_expression = expression;
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void module() throws RecognitionException
  {
    try
    {
      match(input, 115, FOLLOW_MODULE_in_module265);
      match(input, 2, null);

      // optional version declaration
      int alt = 2;
      if (input.LA(1) == 371)
      {
        alt = 1;
      }
      switch (alt)
      {
        case 1:
          pushFollow(FOLLOW_versionDecl_in_module279);
          versionDecl();
          state._fsp--;
          break;
        default:
          break;
      }

      // main module or library module
      int moduleAlt;
      int next = input.LA(1);
      if (next == 314)
      {
        moduleAlt = 1;
      }
      else
      {
        if (next != 313)
        {
          throw new NoViableAltException("", 2, 0, input);
        }
        moduleAlt = 2;
      }
      switch (moduleAlt)
      {
        case 1:
          pushFollow(FOLLOW_mainModule_in_module283);
          mainModule();
          state._fsp--;
          break;
        case 2:
          pushFollow(FOLLOW_libraryModule_in_module287);
          libraryModule();
          state._fsp--;
          break;
        default:
          break;
      }
      match(input, 3, null);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void versionDecl() throws RecognitionException
  {
    try
    {
      match(input, 371, FOLLOW_VERSION_DECL_in_versionDecl317);
      if (input.LA(1) == 2)
      {
        match(input, 2, null);
        int versionAlt = 2;
        if (input.LA(1) == 195)
        {
          versionAlt = 1;
        }
        switch (versionAlt)
        {
          case 1:
            match(input, 195, FOLLOW_VERSION_in_versionDecl332);
            pushFollow(FOLLOW_stringLiteral_in_versionDecl336);
            stringLiteral();
            state._fsp--;
            break;
          default:
            break;
        }
        int encodingAlt = 2;
        if (input.LA(1) == 61)
        {
          encodingAlt = 1;
        }
        switch (encodingAlt)
        {
          case 1:
            match(input, 61, FOLLOW_ENCODING_in_versionDecl341);
            pushFollow(FOLLOW_stringLiteral_in_versionDecl345);
            stringLiteral();
            state._fsp--;
            break;
          default:
            break;
        }
        match(input, 3, null);
      }
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void mainModule() throws RecognitionException
  {
    Expression expression = null;
    try
    {
      match(input, 314, FOLLOW_MAIN_MODULE_in_mainModule397);
      if (input.LA(1) == 2)
      {
        match(input, 2, null);
        pushFollow(FOLLOW_prolog_in_mainModule410);
        prolog();
        state._fsp--;
        pushFollow(FOLLOW_queryBody_in_mainModule414);
        expression = queryBody();
        state._fsp--;
        match(input, 3, null);
      }
      if (m_origCtx.getOrdering() == Ordering.UNORDERED)
      {
        expression.putAnnotation("ignoresOrder", Boolean.TRUE);
      }
      m_result.m_expression = expression;
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void libraryModule() throws RecognitionException
  {
    try
    {
      match(input, 313, FOLLOW_LIBRARY_MODULE_in_libraryModule453);
      m_inLibraryModule = true;
      match(input, 2, null);
      pushFollow(FOLLOW_moduleDecl_in_libraryModule481);
      moduleDecl();
      state._fsp--;
      pushFollow(FOLLOW_prolog_in_libraryModule483);
      prolog();
      state._fsp--;
      match(input, 3, null);
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void moduleDecl() throws RecognitionException
  {
    try
    {
      match(input, 315, FOLLOW_MODULE_DECL_in_moduleDecl519);
      match(input, 2, null);
      pushFollow(FOLLOW_ncName_in_moduleDecl523);
      ncName_return prefix = ncName();
      state._fsp--;
      pushFollow(FOLLOW_uriLiteral_in_moduleDecl527);
      uriLiteral_return uri = uriLiteral();
      state._fsp--;
      match(input, 3, null);
      String namespaceURI = uri != null ? uri.result : null;
      if (namespaceURI != null)
      {
        if (namespaceURI.isEmpty())
        {
          // a module may not declare an empty target namespace
          reportRecoverableError(uri != null ? (XQueryAST)uri.start : null,
                                 XQueryStaticException.MOD_EMPTY_TARGET_NS.create(
                                   createLocation(uri != null ? (XQueryAST)uri.start : null), new Object[0]));
        }
        else
        {
          addNamespaceDeclaration(prefix != null ? prefix.result : null,
                                  prefix != null ? (XQueryAST)prefix.start : null, namespaceURI,
                                  uri != null ? (XQueryAST)uri.start : null);
          m_result.m_moduleNamespaceURI = namespaceURI;
        }
      }
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }

  public final void prolog() throws RecognitionException
  {
    XQueryAST prologNode = null;
    try
    {
      int alt = 2;
      if (input.LA(1) == 338)
      {
        alt = 1;
      }
      switch (alt)
      {
        case 1:
          prologNode = (XQueryAST)match(input, 338, FOLLOW_PROLOG_in_prolog561);
          if (input.LA(1) == 2)
          {
            match(input, 2, null);

            // setters and imports come first
            setterLoop:
            while (true)
            {
              int setterAlt = 3;
              int next = input.LA(1);
              if (next == 251 || next == 272 || next == 274 || (next >= 277 && next <= 280) || next == 318
                  || next == 345 || next == 375)
              {
                setterAlt = 1;
              }
              else if (next == 316 || next == 350)
              {
                setterAlt = 2;
              }
              switch (setterAlt)
              {
                case 1:
                  pushFollow(FOLLOW_setter_in_prolog576);
                  setter();
                  state._fsp--;
                  break;
                case 2:
                  pushFollow(FOLLOW_xquery_import_in_prolog580);
                  xquery_import();
                  state._fsp--;
                  break;
                default:
                  break setterLoop;
              }
            }

            applyPendingPrologItems();

            // then the variable, function, procedure and option declarations
            declLoop:
            while (true)
            {
              int declAlt = 5;
              switch (input.LA(1))
              {
                case 303:
                case 369:
                  declAlt = 1;
                  break;
                case 321:
                  declAlt = 4;
                  break;
                case 337:
                  declAlt = 3;
                  break;
                case 376:
                  declAlt = 2;
                  break;
                default:
                  break;
              }
              switch (declAlt)
              {
                case 1:
                  pushFollow(FOLLOW_annotatedDecl_in_prolog628);
                  annotatedDecl();
                  state._fsp--;
                  break;
                case 2:
                  pushFollow(FOLLOW_xqse_functionDecl_in_prolog648);
                  xqse_functionDecl();
                  state._fsp--;
                  break;
                case 3:
                  pushFollow(FOLLOW_xqse_procedureDecl_in_prolog668);
                  xqse_procedureDecl();
                  state._fsp--;
                  break;
                case 4:
                  pushFollow(FOLLOW_optionDecl_in_prolog688);
                  optionDecl();
                  state._fsp--;
                  break;
                default:
                  break declLoop;
              }
            }
            match(input, 3, null);
          }
          break;
        default:
          break;
      }
      // without a prolog node the pending items have not been applied yet
      if (prologNode == null)
      {
        applyPendingPrologItems();
      }
    }
    catch (RecognitionException e)
    {
      reportError(e);
      recover(input, e);
    }
  }
}
