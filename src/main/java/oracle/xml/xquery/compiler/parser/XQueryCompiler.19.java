package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;

public class XQueryCompiler
  extends XQueryCompilerBase
{
  public static class ncName_return
    extends TreeRuleReturnScope
  {
    public String result;
  }
  
  public static class qNameResolve_return
    extends TreeRuleReturnScope
  {
    public QNameToken result;
  }
  
  public static final BitSet FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor10804 = new BitSet(new long[] { 2L });
  
  public final Expression dirCommentConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        285, 
        FOLLOW_DIR_COMMENT_CONSTRUCTOR_in_dirCommentConstructor10804);
      

      String val = XQueryParserBase.getDirCommentValue(ast.getText());
      
      List<Expression> cons = CollectionTools.newList(new ConstantExpression(currentContext(), m_origCtx.getTokenFactory().createString(val)));
      
      List<Boolean> consStatic = CompilerConstants.BOOLEAN_LIST_1_TRUE;
      result = new NodeConstructor(currentContext(), cons, '\004', false, consStatic);
      
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor10843 = new BitSet(new long[] { 2L });
  
  public final Expression dirPIConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    
    Expression constant = null;
    
    List<Expression> cons = new ArrayList(2);
    List<Boolean> consStatic = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        288, 
        FOLLOW_DIR_PI_CONSTRUCTOR_in_dirPIConstructor10843);
      

      String[] parts = XQueryParserBase.getDirPIParts(ast.getText());
      if (parts.length >= 1)
      {
        if ("xml".equals(parts[0].toLowerCase()))
        {

          reportRecoverableError(ast, 
            XQueryStaticException.INVAL_EXPR.create(createLocation(ast), new Object[] { XQueryDynamicException.BAD_PI_NAME_XML.create().getMainMessage() }));
        }
        constant = new ConstantExpression(

          currentContext(), m_origCtx.getTokenFactory().createString(parts[0], XQueryType.NCNAME.profile()));
        cons.add(constant);
        consStatic.add(Boolean.valueOf(true));
        
        StringToken token = null;
        if (parts.length == 2) {
          token = m_origCtx.getTokenFactory().createString(parts[1]);
        } else {
          token = m_origCtx.getTokenFactory().createString("");
        }
        constant = new ConstantExpression(currentContext(), token);
        cons.add(constant);
        consStatic.add(Boolean.valueOf(true));
      }
      result = new NodeConstructor(currentContext(), cons, '\003', false, consStatic);
      

      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_CDATA_SECTION_in_cDataSection10882 = new BitSet(new long[] { 2L });
  
  public final Expression cDataSection()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        261, 
        FOLLOW_CDATA_SECTION_in_cDataSection10882);
      String val = XQueryParserBase.getCDataValue(ast.getText());
      
      ConstantExpression con = new ConstantExpression(currentContext(), m_origCtx.getTokenFactory().createUntypedAtomic(val));
      

      List<Expression> cons = new ArrayList();
      cons.add(con);
      result = new NodeConstructor(currentContext(), cons, '\005');
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_compAttrConstructor_in_computedConstructor10923 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compCommentConstructor_in_computedConstructor10943 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compDocConstructor_in_computedConstructor10960 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compElemConstructor_in_computedConstructor10981 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compPIConstructor_in_computedConstructor11001 = new BitSet(new long[] { 2L });
  public static final BitSet FOLLOW_compTextConstructor_in_computedConstructor11023 = new BitSet(new long[] { 2L });
  
  public final Expression computedConstructor()
    throws RecognitionException
  {
    Expression alt = null;
    
    Expression compAttrConstructor3 = null;
    
    Expression compCommentConstructor4 = null;
    
    Expression compDocConstructor5 = null;
    
    Expression compElemConstructor6 = null;
    
    Expression compPIConstructor7 = null;
    
    Expression compTextConstructor8 = null;
    try
    {
      int alt3 = 6;
      switch (this.input.LA(1))
      {
      case 264: 
        alt3 = 1;
        break;
      case 265: 
        alt3 = 2;
        break;
      case 266: 
        alt3 = 3;
        break;
      case 268: 
        alt3 = 4;
        break;
      case 270: 
        alt3 = 5;
        break;
      case 271: 
        alt3 = 6;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          107, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt3)
      {
      case 1: 
        pushFollow(FOLLOW_compAttrConstructor_in_computedConstructor10923);
        compAttrConstructor3 = compAttrConstructor();state._fsp -= 1;
        
        alt = compAttrConstructor3;
        
        break;
      case 2: 
        pushFollow(FOLLOW_compCommentConstructor_in_computedConstructor10943);
        compCommentConstructor4 = compCommentConstructor();state._fsp -= 1;
        
        alt = compCommentConstructor4;
        
        break;
      case 3: 
        pushFollow(FOLLOW_compDocConstructor_in_computedConstructor10960);
        compDocConstructor5 = compDocConstructor();state._fsp -= 1;
        
        alt = compDocConstructor5;
        
        break;
      case 4: 
        pushFollow(FOLLOW_compElemConstructor_in_computedConstructor10981);
        compElemConstructor6 = compElemConstructor();state._fsp -= 1;
        
        alt = compElemConstructor6;
        
        break;
      case 5: 
        pushFollow(FOLLOW_compPIConstructor_in_computedConstructor11001);
        compPIConstructor7 = compPIConstructor();state._fsp -= 1;
        
        alt = compPIConstructor7;
        
        break;
      case 6: 
        pushFollow(FOLLOW_compTextConstructor_in_computedConstructor11023);
        compTextConstructor8 = compTextConstructor();state._fsp -= 1;
        
        alt = compTextConstructor8;
      }
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return alt;
  }
  
  public static final BitSet FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11063 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_exprIntoList_in_compDocConstructor11065 = new BitSet(new long[] { 8L });
  
  public final Expression compDocConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    
    List<Expression> cons = new ArrayList();
    Expression expr = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        266, 
        FOLLOW_COMP_DOC_CONSTRUCTOR_in_compDocConstructor11063);
      
      match(this.input, 
        2, null);pushFollow(FOLLOW_exprIntoList_in_compDocConstructor11065);
      exprIntoList(cons);state._fsp -= 1;
      
      match(this.input, 
        3, null);
      if (cons.size() > 1)
      {
        expr = FirstOrderExpression.createNewFunctionCall(
          currentContext(), CompilerConstants.CONCATENATE, 
          cons);
        cons = new ArrayList(1);
        cons.add(expr);
      }
      result = new NodeConstructor(currentContext(), cons, '\000');
      
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11109 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_qNameResolve_in_compElemConstructor11127 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 2048L });
  public static final BitSet FOLLOW_expr_in_compElemConstructor11164 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 2048L });
  public static final BitSet FOLLOW_compElemBody_in_compElemConstructor11213 = new BitSet(new long[] { 8L });
  
  public final Expression compElemConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    qNameResolve_return qNameResolve21 = null;
    
    Expression expr19 = null;
    
    Expression compElemBody20 = null;
    
    Expression result = null;
    boolean isCompileError = false;
    
    List<Expression> cons = new ArrayList(2);
    List<Boolean> constColl = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        268, 
        FOLLOW_COMP_ELEM_CONSTRUCTOR_in_compElemConstructor11109);
      
      match(this.input, 
        2, null);
      int alt4 = 2;
      switch (this.input.LA(1))
      {
      case 145: 
        alt4 = 1;
        break;
      case 246: 
      case 296: 
        alt4 = 2;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          108, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt4)
      {
      case 1: 
        pushFollow(FOLLOW_qNameResolve_in_compElemConstructor11127);
        qNameResolve21 = qNameResolve('\000');state._fsp -= 1;
        if ((qNameResolve21 == null ? null : qNameResolve21.result) != null)
        {
          cons.add(new ConstantExpression(currentContext(), qNameResolve21 == null ? null : qNameResolve21.result));
          constColl.add(Boolean.valueOf(true));
        }
        else
        {
          isCompileError = true;
        }
        break;
      case 2: 
        pushFollow(FOLLOW_expr_in_compElemConstructor11164);
        expr19 = expr();state._fsp -= 1;
        
        cons.add(expr19);
        constColl.add(Boolean.valueOf(false));
      }
      int alt6 = 2;
      switch (this.input.LA(1))
      {
      case 267: 
        alt6 = 1;
        break;
      }
      switch (alt6)
      {
      case 1: 
        pushFollow(FOLLOW_compElemBody_in_compElemConstructor11213);
        compElemBody20 = compElemBody();state._fsp -= 1;
      }
      Expression elemBody = compElemBody20 == null ? null : compElemBody20;
      
      match(this.input, 
        3, null);
      if (elemBody != null)
      {
        cons.add(elemBody);
        constColl.add(Boolean.valueOf(false));
      }
      if (!isCompileError)
      {
        result = new NodeConstructor(currentContext(), 
          cons, '\001', false, constColl);
      }
      else
      {
        result = createCompileErrorExpression(cons);
      }
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_ELEM_BODY_in_compElemBody11268 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_expr_in_compElemBody11274 = new BitSet(new long[] { 8L });
  
  public final Expression compElemBody()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    Expression expr22 = null;
    
    Expression r = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        267, 
        FOLLOW_COMP_ELEM_BODY_in_compElemBody11268);
      
      match(this.input, 
        2, null);pushFollow(FOLLOW_expr_in_compElemBody11274);
      expr22 = expr();state._fsp -= 1;
      
      match(this.input, 
        3, null);
      r = expr22;
      

      setExprAndLoc(ast, r);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return r;
  }
  
  public static final BitSet FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor11320 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_qNameResolve_in_compAttrConstructor11338 = new BitSet(new long[] { 8L, 0L, 0L, 18014398509481984L, 1099511627776L });
  public static final BitSet FOLLOW_expr_in_compAttrConstructor11375 = new BitSet(new long[] { 8L, 0L, 0L, 18014398509481984L, 1099511627776L });
  public static final BitSet FOLLOW_expr_in_compAttrConstructor11424 = new BitSet(new long[] { 8L });
  
  public final Expression compAttrConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    qNameResolve_return qNameResolve24 = null;
    
    Expression valExpr25 = null;
    
    Expression compAttrValue26 = null;
    
    Expression result = null;
    boolean isCompileError = false;
    List<Expression> cons = new ArrayList(2);
    List<Boolean> constColl = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        264, 
        FOLLOW_COMP_ATTR_CONSTRUCTOR_in_compAttrConstructor11320);
      
      match(this.input, 
        2, null);
      int alt9 = 2;
      switch (this.input.LA(1))
      {
      case 145: 
        alt9 = 1;
        break;
      case 246: 
      case 296: 
        alt9 = 2;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          110, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt9)
      {
      case 1: 
        pushFollow(FOLLOW_qNameResolve_in_compAttrConstructor11338);
        qNameResolve24 = qNameResolve('\002');state._fsp -= 1;
        if ((qNameResolve24 == null ? null : qNameResolve24.result) != null)
        {
          cons.add(new ConstantExpression(currentContext(), 
            qNameResolve24 == null ? null : qNameResolve24.result));
          constColl.add(Boolean.valueOf(true));
        }
        else
        {
          isCompileError = true;
        }
        break;
      case 2: 
        pushFollow(FOLLOW_expr_in_compAttrConstructor11375);
        valExpr25 = expr();state._fsp -= 1;
        
        cons.add(valExpr25);
        constColl.add(Boolean.valueOf(false));
      }
      int alt11 = 2;
      switch (this.input.LA(1))
      {
      case 246: 
      case 296: 
        alt11 = 1;
        break;
      }
      switch (alt11)
      {
      case 1: 
        pushFollow(FOLLOW_expr_in_compAttrConstructor11424);
        compAttrValue26 = expr();state._fsp -= 1;
      }
      Expression valExprInter = compAttrValue26 == null ? null : compAttrValue26;
      
      match(this.input, 
        3, null);
      
      Expression valExpr = valExprInter == null ? 
        FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.CONCATENATE, 
          Collections.emptyList()) : 
        valExprInter;
      
      cons.add(valExpr);
      constColl.add(Boolean.valueOf(false));
      if (!isCompileError)
      {
        result = new NodeConstructor(currentContext(), 
          cons, '\002', false, constColl);
      }
      else
      {
        result = createCompileErrorExpression(cons);
      }
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor11478 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_exprIntoList_in_compTextConstructor11481 = new BitSet(new long[] { 8L });
  
  public final Expression compTextConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    NodeConstructor result = null;
    
    List<Expression> cons = new ArrayList();
    try
    {
      ast = (XQueryAST)match(this.input, 
        271, 
        FOLLOW_COMP_TEXT_CONSTRUCTOR_in_compTextConstructor11478);
      
      int alt12 = 2;
      switch (this.input.LA(1))
      {
      case 2: 
        alt12 = 1;
      }
      switch (alt12)
      {
      case 1: 
        match(this.input, 
          2, null);
        
        int alt13 = 2;
        switch (this.input.LA(1))
        {
        case 296: 
          alt13 = 1;
        }
        switch (alt13)
        {
        case 1: 
          pushFollow(FOLLOW_exprIntoList_in_compTextConstructor11481);
          exprIntoList(cons);state._fsp -= 1;
          
          break;
        }
        match(this.input, 
          3, null);
      }
      if (cons.size() == 0) {
        cons.add(
          FirstOrderExpression.createNewFunctionCall(currentContext(), 
            CompilerConstants.CONCATENATE, 
            new ArrayList()));
      }
      result = new NodeConstructor(currentContext(), 
        cons, '\005');
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor11527 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_expr_in_compCommentConstructor11531 = new BitSet(new long[] { 8L });
  
  public final Expression compCommentConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    Expression expr30 = null;
    
    NodeConstructor result = null;
    try
    {
      ast = (XQueryAST)match(this.input, 
        265, 
        FOLLOW_COMP_COMMENT_CONSTRUCTOR_in_compCommentConstructor11527);
      
      match(this.input, 
        2, null);pushFollow(FOLLOW_expr_in_compCommentConstructor11531);
      expr30 = expr();state._fsp -= 1;
      
      match(this.input, 
        3, null);
      
      List<Expression> cons = new ArrayList(1);
      cons.add(expr30);
      result = new NodeConstructor(currentContext(), 
        cons, '\004');
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
  
  public static final BitSet FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor11574 = new BitSet(new long[] { 4L });
  public static final BitSet FOLLOW_ncName_in_compPIConstructor11592 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 8192L });
  public static final BitSet FOLLOW_expr_in_compPIConstructor11628 = new BitSet(new long[] { 8L, 0L, 0L, 0L, 8192L });
  public static final BitSet FOLLOW_compPIBody_in_compPIConstructor11677 = new BitSet(new long[] { 8L });
  
  public final Expression compPIConstructor()
    throws RecognitionException
  {
    XQueryAST ast = null;
    
    ncName_return ncName31 = null;
    
    Expression compPIBody33 = null;
    
    NodeConstructor result = null;
    
    Expression nameExpr = null;
    Expression valExpr = null;
    
    List<Expression> cons = new ArrayList(2);
    List<Boolean> constColl = new ArrayList(2);
    try
    {
      ast = (XQueryAST)match(this.input, 
        270, 
        FOLLOW_COMP_PI_CONSTRUCTOR_in_compPIConstructor11574);
      
      match(this.input, 
        2, null);
      int alt14 = 2;
      switch (this.input.LA(1))
      {
      case 145: 
        alt14 = 1;
        break;
      case 246: 
      case 296: 
        alt14 = 2;
        break;
      default: 
        NoViableAltException nvae = 
          new NoViableAltException("", 
          113, 
          0, 
          this.input);
        throw nvae;
      }
      switch (alt14)
      {
      case 1: 
        pushFollow(FOLLOW_ncName_in_compPIConstructor11592);
        ncName31 = ncName();state._fsp -= 1;
        cons.add(new ConstantExpression(currentContext(), 
          currentContext().getTokenFactory().createString(ncName31 == null ? null : ncName31.result, 
            XQueryType.NCNAME.profile())));
        
        constColl.add(Boolean.valueOf(true));
        break;
      case 2: 
        pushFollow(FOLLOW_expr_in_compPIConstructor11628);
        nameExpr = expr();state._fsp -= 1;
        cons.add(nameExpr);
        constColl.add(Boolean.valueOf(false));
      }
      int alt16 = 2;
      switch (this.input.LA(1))
      {
      case 269: 
        alt16 = 1;
        break;
      }
      switch (alt16)
      {
      case 1: 
        pushFollow(FOLLOW_compPIBody_in_compPIConstructor11677);
        compPIBody33 = compPIBody();state._fsp -= 1;
      }
      
      match(this.input, 
        3, null);
      
      valExpr = compPIBody33 == null ? null : compPIBody33;
      
      valExpr = valExpr == null ? 
        FirstOrderExpression.createNewFunctionCall(currentContext(), 
          CompilerConstants.CONCATENATE, 
          Collections.emptyList()) : 
        valExpr;
      
      cons.add(valExpr);
      constColl.add(Boolean.valueOf(false));
      
      result = new NodeConstructor(currentContext(), 
        cons, '\003', false, constColl);
      setExprAndLoc(ast, result);
    }
    catch (RecognitionException ex)
    {
      reportError(ex);
      recover(this.input, ex);
    }
    return result;
  }
}
