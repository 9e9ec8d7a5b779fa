package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.ApplyExpression;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.ParameterVariable;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.update.compiler.MutableVariable;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;

public class XQueryCompiler extends XQueryCompilerBase
{
  public static class varRefTypeDecl_return extends TreeRuleReturnScope {
      public Pair result;
  }

  public static class blockExpr_return extends TreeRuleReturnScope {
      public Expression result;
  }

  public static final BitSet FOLLOW_annotations_in_functionDeclCommon2101 = new BitSet(new long[]{0L, 4096L});
  public static final BitSet FOLLOW_FUNCTION_NAME_in_functionDeclCommon2122 = new BitSet(new long[]{2L, 0L,
          2305843696408461312L, 0L, 0L, 2147484160L});
  public static final BitSet FOLLOW_SIMPLE_in_functionDeclCommon2175 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147484160L});
  public static final BitSet FOLLOW_UPDATING_in_functionDeclCommon2199 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147484160L});
  public static final BitSet FOLLOW_SEQUENTIAL_in_functionDeclCommon2226 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147484160L});
  public static final BitSet FOLLOW_paramList_in_functionDeclCommon2265 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
          2147483648L});
  public static final BitSet FOLLOW_sequenceType_in_functionDeclCommon2305 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_enclosedExpr_in_functionDeclBody2376 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_blockExpr_in_functionDeclBody2393 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_PARAM_LIST_in_paramList2466 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_param_in_paramList2469 = new BitSet(new long[]{8L, 0L, 0L, 0L, 0L, 256L});
  public static final BitSet FOLLOW_PARAM_in_param2510 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_varRefTypeDecl_in_param2514 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2566 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_expr_in_enclosedExpr2570 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_QUERY_BODY_in_queryBody2607 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_expr_in_queryBody2611 = new BitSet(new long[]{8L});
  public static final BitSet FOLLOW_applyExpr_in_expr2647 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2680 = new BitSet(new long[]{2L});
  public static final BitSet FOLLOW_APPLY_EXPR_in_applyExpr2694 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_concatExpr_in_applyExpr2699 = new BitSet(new long[]{8L, 0L, 0L, 0L,
          1099511627776L});
  public static final BitSet FOLLOW_EXPR_LIST_in_concatExpr2748 = new BitSet(new long[]{4L});
  public static final BitSet FOLLOW_exprSingleIntoList_in_concatExpr2752 = new BitSet(new long[]{18120501649998904L,
          536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
          74835510165504L});
  public static final BitSet FOLLOW_exprSingle_in_exprSingleIntoList2794 = new BitSet(new long[]{2L});

  public final List functionDeclCommon(boolean param)
    throws RecognitionException
  {
    XQuerySourceLocation loc = null;
    QNameToken qn = null;
    XQueryType _type = XQueryType.ITEM_STAR;
    ExpressionCategory category = ExpressionCategory.SIMPLE;
    boolean isUnqualifiedFName = false;
    boolean errorInFunctionName = false;
    final List retVal = new ArrayList();
    List paramList = new ArrayList();
    XQueryAST tnode = null;
    XQueryAST tnode4 = null;
    OXQCAnnotations annotations = null;
        
    try {
      // parse the annotations
      pushFollow(FOLLOW_annotations_in_functionDeclCommon2101);
      annotations=annotations('\u0001');
      
      state._fsp--;
      
      if( annotations != null && annotations.hasAnnotation(OXQCAnnotations.UPDATING) )
      {
        category = ExpressionCategory.UPDATING;
        _type = XQueryType.EMPTY_SEQ;
      }
      
      // parse the function name (token 76: FUNCTION_NAME)
      tnode = (XQueryAST)match(input,76,FOLLOW_FUNCTION_NAME_in_functionDeclCommon2122); 
      pushContext();
      try {
        String name = tnode.getText();
        createContextItem(currentContext(), XQueryType.NONE);
        qn = resolveFunctionName(name);
        checkFunctionNameDecl(qn);
      } 
      catch(XQueryException e) {
        // manually add source location
        reportRecoverableError(tnode, addSourceLocationTo(e, tnode)); 
        errorInFunctionName = true;
      }

      loc = createLocation(tnode);

      // check for the function annotation and assign the expression category
      int alt3=4;
      switch ( input.LA(1) ) {
        case 167 : // SIMPLE
        {
          alt3=1;
        }
        break;
        case 189 : // UPDATING
        {
          alt3=2;
        }
        break;
        case 165 : // SEQUENTIAL
        {
          alt3=3;
        }
        break;
      }

      switch (alt3) {
      case 1 :
        {
          tnode4 = (XQueryAST)match(input,167,FOLLOW_SIMPLE_in_functionDeclCommon2175);
          break;
        }
      case 2 :
        {
          tnode4 = (XQueryAST)match(input,189,FOLLOW_UPDATING_in_functionDeclCommon2199);
          
          // multiple updating annotations are not allowed.
          if( category == ExpressionCategory.UPDATING )
            reportRecoverableError(tnode4, XQuerySystemException.TBD.create("duplicate updating annotation"));
          
          category = ExpressionCategory.UPDATING;
          _type = XQueryType.EMPTY_SEQ;
          break;
        }
      case 3 :
        {
          tnode4 = (XQueryAST)match(input,165,FOLLOW_SEQUENTIAL_in_functionDeclCommon2226);
          category = ExpressionCategory.SEQUENTIAL;
          isUnqualifiedFName = true;
          break;
        }
      }
      
      // parse the parameterList
      int alt4=2;
      int LA4_0 = input.LA(1);

      if ( (LA4_0==329) ) { // PARAM_LIST
        alt4=1;
      }
      switch (alt4) {
        case 1 :
          {
            pushFollow(FOLLOW_paramList_in_functionDeclCommon2265);
            List temp = paramList(param, isUnqualifiedFName);
            state._fsp--;

            paramList = temp;
          }
          break;
      }


      // check if function already declared
      if( errorInFunctionName == false &&
          m_origCtx.getOperatorManager().getLocalOperator(qn, paramList.size()) != null )
      {
        reportRecoverableError(tnode, 
          XQueryStaticException.DUP_FN_QNAME.create(createLocation(tnode),new Object[]{qn.canonicalString()}));
        errorInFunctionName = true;
      }

      // parse the optional functionReturnType
      int alt5=2;
      int LA5_0 = input.LA(1);

      if ( (LA5_0==351) ) {
        alt5=1;
      }
      switch (alt5) {
        case 1 :
          {
            pushFollow(FOLLOW_sequenceType_in_functionDeclCommon2305);
            XQueryType temp2 = sequenceType();
            state._fsp--;
            
            // a declared return type on an updating function is flagged
            // as an error and the type is not taken over
            if( category == ExpressionCategory.UPDATING && 
              m_origCtx.getLanguageProfile() == LanguageProfile.UPDATE_FACILITY )
            {
              reportRecoverableError(tnode, 
                XQueryUpdateException.XUST0028.create(createLocation(tnode), new Object[0]));
              errorInFunctionName = true;
            }
            else if( temp2 == null )
              errorInFunctionName = true;
            else
              _type = temp2;
          }
          break;
      }
      
      int count = m_result.getErrorCount();
      retVal.add(qn);
      retVal.add(paramList);               
      retVal.add(_type);                   
      retVal.add(loc);                                 
      retVal.add(Integer.valueOf(count)); 
      retVal.add(category);                                  
      retVal.add(annotations);
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return retVal;
  }

  public final Expression functionDeclBody()
    throws RecognitionException
  { Expression xp = null;
    XQueryAST tnode = null;
    Expression expr = null; 
    boolean concatOp = false;
    try {
      // parse the function body expr
      int alt6 = 2;
      
      int LA6_0 = input.LA(1);
      if ( (LA6_0 == 293)) { // ENCLOSED_EXPR
        alt6=1;
      } else if ( (LA6_0 == 252)) {
        alt6=2;
      } else {
        NoViableAltException nvae =
          new NoViableAltException("", 31, 0, input);
        throw nvae;
      }
      switch (alt6) {
        case 1 :
          {
            pushFollow(FOLLOW_enclosedExpr_in_functionDeclBody2376);
            enclosedExpr_return temp = enclosedExpr();
            state._fsp--;
            expr = temp!=null?((enclosedExpr_return)temp).result: null;
            tnode = temp!=null?(XQueryAST)((enclosedExpr_return)temp).start: null;
          }
          break;
        case 2 :
          {
            pushFollow(FOLLOW_blockExpr_in_functionDeclBody2393);
            blockExpr_return temp = blockExpr();
            state._fsp--;
            expr = temp!=null?((blockExpr_return)temp).result: null;
            tnode = temp!=null?(XQueryAST)((blockExpr_return)temp).start: null;
          }
          break;
      }

      // kind 2 is a first-order call; a concatenation always gets its location from the node
      concatOp = expr.getExpressionKind() == '\u0002' &&
                   (((FirstOrderExpression) expr).getOperator() == CompilerConstants.CONCATENATE);

      if (expr.getSourceLocation() != null && !concatOp)
          tnode.setExpression(expr);
      else
        setExprAndLoc(tnode, expr);

      xp = expr;
      }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return xp;
  }

  public final List<Variable> paramList(boolean param, boolean isUnqualNew)
    throws RecognitionException 
  { 
    final ArrayList<Variable> list = new ArrayList<Variable>();

    try {
      match(input,329,FOLLOW_PARAM_LIST_in_paramList2466); 

      match(input, 2, null); // enter children
      // ( ... )+
      int cnt = 0;

      loop:
      do {
        int alt = 2;
        int LA7_0 = input.LA(1);

        if ( (LA7_0==328) ) // PARAM
        {
          alt=1;
        }

        switch (alt) 
        {
          case 1 :
            pushFollow(FOLLOW_param_in_paramList2469);
            param(list, param, isUnqualNew);
            state._fsp--;

            cnt++;
            break;

          default :
            if ( cnt >= 1 ) break loop;
             EarlyExitException eee =
                new EarlyExitException(32, input);
              throw eee;
        }
      } while (true);

        match(input, 3, null); // leave children
    }
    catch (RecognitionException re) 
    {
        reportError(re);
        recover(input,re);
    }
    return list;
  }
  

  public final void param(List<Variable> paramList, boolean param, boolean isUnqualNew)
    throws RecognitionException 
  { 
    XQueryAST tnode = null;
    boolean errorOccurred = false;

    try {
      tnode = (XQueryAST)match(input,328,FOLLOW_PARAM_in_param2510); 
      match(input, 2, null); // enter children
      pushFollow(FOLLOW_varRefTypeDecl_in_param2514);
      varRefTypeDecl_return decl = varRefTypeDecl();
      state._fsp--;

      match(input, 3, null); // leave children

      final Pair pair = decl!=null?((varRefTypeDecl_return)decl).result : null;
      final QNameToken qn = (QNameToken)pair.first();

      if( qn == null )
        errorOccurred = true;
          
      /*check for duplicate names */
      for( Variable var : paramList ) 
      {
        if (qn.equals(var.getName())) 
        {
          reportRecoverableError(tnode, 
            XQueryStaticException.DUP_FN_PARAM_NAME.create(createLocation(tnode),
              new Object[] {qn.canonicalString()}));
          errorOccurred = true;
        }
      }

      QNameToken varName= null;
      if( errorOccurred )
        varName = CompilerTools.newVariableName('\u0003');
      else
        varName = qn;

      XQueryType xtype = (XQueryType)pair.second();
      
      // if type is null default to ITEM_STAR
      if( xtype == null )
        xtype = XQueryType.ITEM_STAR;
      
      Variable var = null;
      if( param )
      {
        MutableVariable mutableParam = new MutableVariable(currentContext(), 
                                                           varName,
                                                           xtype);
        mutableParam.setAssignable(isUnqualNew);
        var = mutableParam;   
      }
      else
      {
        ParameterVariable param2 = new ParameterVariable(currentContext(),
                                                         varName,
                                                         xtype);
        param2.setAssignable(isUnqualNew);
        var = param2;
      }

      setExprAndLoc(decl!=null?((XQueryAST)decl.start):null, var);
      
      if( errorOccurred == false)
        addVariable(currentContext(), var, decl!=null?((XQueryAST)decl.start):null);
      
      paramList.add(var);
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return ;
  }

  public static class enclosedExpr_return extends TreeRuleReturnScope {
      public Expression result;
  };

  public final XQueryCompiler.enclosedExpr_return enclosedExpr()
    throws RecognitionException 
  {
    XQueryCompiler.enclosedExpr_return retval = new XQueryCompiler.enclosedExpr_return();
    retval.start = input.LT(1);

    XQueryAST tnode = null;
    retval.result = null;
    boolean concatOp = false;

    try {
      tnode = (XQueryAST)match(input,293,FOLLOW_ENCLOSED_EXPR_in_enclosedExpr2566); 
      match(input, 2, null); // enter children
      pushFollow(FOLLOW_expr_in_enclosedExpr2570);
      Expression expr = expr();
      state._fsp--;

      match(input, 3, null); // leave children
      retval.result = expr;

      concatOp = retval.result.getExpressionKind() == '\u0002' &&
                    (((FirstOrderExpression) retval.result).getOperator() == CompilerConstants.CONCATENATE);

      if (retval.result.getSourceLocation() != null && !concatOp)
        tnode.setExpression(retval.result);
      else
        setExprAndLoc(tnode, retval.result);
      
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return retval;
  }

  public final Expression queryBody()
    throws RecognitionException {
      Expression xp = null;
      XQueryAST tnode = null;
      try {
        tnode = (XQueryAST)match(input,341,FOLLOW_QUERY_BODY_in_queryBody2607); 

        match(input, 2, null); // enter children
        pushFollow(FOLLOW_expr_in_queryBody2611);
        Expression expr = expr();
        state._fsp--;

        match(input, 3, null); // leave children
        xp = expr;
        
        // set expr on the tree node
        if( xp.getSourceLocation() == null )
          setExprAndLoc(tnode, xp);
        else
          tnode.setExpression(xp); 
        
      }
      catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
      }
      return xp;
    }


  public final Expression expr()
    throws RecognitionException 
  {
    Expression expr = null;
    try {
      pushFollow(FOLLOW_applyExpr_in_expr2647);
      expr = applyExpr();
      state._fsp--;

      }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return  expr;
  }


  public final Expression applyExpr()
    throws RecognitionException 
  {
    Expression xp = null;
    final List exprList = new ArrayList();

    try {
      int alt9 = 2;
      //check input
      int LA9_0 = input.LA(1);
      
      // a single expression list is parsed directly
      if ( (LA9_0 == 296)) // EXPR_LIST
      {
        alt9=1;
      }
      else if ( (LA9_0 == 246)) // APPLY_EXPR
      {
        alt9=2;
      }
      else 
      {
        NoViableAltException nvae =
          new NoViableAltException("", 34, 0, input);
        throw nvae;
      }
      switch (alt9) 
      {
        case 1 :
          {
            pushFollow(FOLLOW_concatExpr_in_applyExpr2680);
            Expression expression = concatExpr();
            state._fsp--;

            xp = expression;
          }
          break;
        case 2 :
          {
            match(input,246,FOLLOW_APPLY_EXPR_in_applyExpr2694);
            match(input, 2, null); // enter children
            // ( ... )+
            int cnt = 0;

            loop:
            do 
            {
              int alt = 2;
              int LA10_0 = input.LA(1);
              if ( (LA10_0 == 296)) {
                  alt=1;
              }
              switch (alt) 
              {
                case 1 :
                  {
                  pushFollow(FOLLOW_concatExpr_in_applyExpr2699);
                  Expression expression = concatExpr();
                  state._fsp--;

                  exprList.add(expression);
                  }
                  break;

                default :
                  if ( cnt >= 1 ) break loop;
                     EarlyExitException eee =
                        new EarlyExitException(33, input);
                     throw eee;
                  }
                  cnt++;
            } while (true);

          match(input, 3, null); // leave children
          xp = new ApplyExpression(currentContext(), exprList);
          }
          break;
        }
    }
    catch (RecognitionException re) 
    {
        reportError(re);
        recover(input,re);
    }
    return  xp;
  }


  public final Expression concatExpr()
    throws RecognitionException 
  {
    Expression xp = null;
    XQueryAST tnode = null;
    final List exprList = new ArrayList();
    
    try 
    {
      tnode = (XQueryAST)match(input,296,FOLLOW_EXPR_LIST_in_concatExpr2748); 
      match(input, 2, null); // enter children
      // ( ... )+
      int cnt = 0;

      loop:
      do 
      { 
          int alt = 2;
          int LA11_0 = input.LA(1);
          // tokens that can start an exprSingle
          if ( LA11_0 >= 4 && LA11_0 <= 5 || LA11_0 == 10 || LA11_0 == 28 || LA11_0 == 39
                || LA11_0 >= 45 && LA11_0 <= 46 || LA11_0 == 54 || LA11_0 >= 72 && LA11_0 <= 73 || LA11_0 == 93
                || LA11_0 == 135 || LA11_0 >= 138 && LA11_0 <= 139 || LA11_0 == 164 || LA11_0 == 173
                || LA11_0 >= 239 && LA11_0 <= 242 || LA11_0 == 245 || LA11_0 == 250 || LA11_0 == 252
                || LA11_0 >= 256 && LA11_0 <= 257 || LA11_0 >= 263 && LA11_0 <= 266 || LA11_0 == 268
                || LA11_0 >= 270 && LA11_0 <= 271 || LA11_0 == 273 || LA11_0 >= 285 && LA11_0 <= 286
                || LA11_0 == 288 || LA11_0 == 291 || LA11_0 >= 294 && LA11_0 <= 295
                || LA11_0 >= 297 && LA11_0 <= 299 || LA11_0 == 302 || LA11_0 == 304
                || LA11_0 >= 306 && LA11_0 <= 307 || LA11_0 == 310 || LA11_0 == 317 || LA11_0 == 323
                || LA11_0 == 326 || LA11_0 >= 330 && LA11_0 <= 331 || LA11_0 == 339
                || LA11_0 >= 342 && LA11_0 <= 343 || LA11_0 >= 355 && LA11_0 <= 356 || LA11_0 == 358
                || LA11_0 >= 361 && LA11_0 <= 366 || LA11_0 == 368 || LA11_0 == 370 || LA11_0 == 374
                || LA11_0 == 612 || LA11_0 == 618 || LA11_0 == 622 )
          {
            alt=1;
          }
          switch (alt) 
          {
            case 1 :
              pushFollow(FOLLOW_exprSingleIntoList_in_concatExpr2752);
              exprSingleIntoList(exprList);
              state._fsp--;
              cnt++;
              break;
            default :
              if ( cnt >= 1 ) break loop;
                 EarlyExitException eee =
                    new EarlyExitException(35, input);
            throw eee;
          }
      } while (true);
      
      match(input, 3, null); // leave children
      
      if(exprList.size() == 1)
      {
        xp = (Expression)exprList.get(0);
        tnode.setExpression(xp);
      }
      else
      {
        xp = FirstOrderExpression.createNewFunctionCall(currentContext(),
                                                        CompilerConstants.CONCATENATE,
                                                        exprList);
        setExprAndLoc(tnode, xp);
      }
    }
    catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
    }
    return xp;
  }


  public final void exprSingleIntoList(List<Expression> list)
    throws RecognitionException {
      try {
        pushFollow(FOLLOW_exprSingle_in_exprSingleIntoList2794);
        exprSingle_return expr = exprSingle();
        state._fsp--;

        list.add(expr!=null?(expr).result: null);
      }
      catch (RecognitionException re) {
        reportError(re);
        recover(input,re);
      }
      return;
    }

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }
}
