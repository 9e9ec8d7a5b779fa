package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.EmptyOrder;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.QuantifiedExpression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.runtime.collation.XQueryCollator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xdbc.Context;

public class XQueryCompiler extends XQueryCompilerBase
{
public static class varRefTypeDecl_return extends TreeRuleReturnScope
{
   public Pair result;
};

public static class exprSingle_return extends TreeRuleReturnScope
{
   public Expression result;
};

public static class uriLiteral_return extends TreeRuleReturnScope
{
   public String result;
};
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
    public static final BitSet FOLLOW_quantifiedExpr2_in_quantifiedExprList4861 = new BitSet(new long[]{0x0000000000001008L,0x0000000000000000L,0x4000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0004000000000000L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_quantifiedExpr24901 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_quantifiedExpr24905 = new BitSet(new long[]{0x0000000000000002L});

    public final void groupingSpec(List<GeneralFLWGDORExpression.Clause> cl, List<QNameToken> vars, List<XQueryAST> vns, List<XQueryCollator> nmcot) throws RecognitionException {
        XQueryAST GROUPING_SPEC17=null;
        varRefTypeDecl_return varRefTypeDecl18 =null;
        exprSingle_return exprSingle18 =null;

        uriLiteral_return uriLiteral19 =null;
        try {
            {
            GROUPING_SPEC17=(XQueryAST)match(input,611,FOLLOW_GROUPING_SPEC_in_groupingSpec4420); 

                match(input, 2, null); 
                pushFollow(FOLLOW_varRefTypeDecl_in_groupingSpec4424);
                varRefTypeDecl18 =varRefTypeDecl();

                state._fsp--;

                // optional exprSingle
                int alt36=2;
                int LA36_0 = input.LA(1);

                if ( ((LA36_0>=4 && LA36_0<=5)||LA36_0==10||LA36_0==28||LA36_0==39||(LA36_0>=45 && LA36_0<=46)||LA36_0==54||(LA36_0>=72 && LA36_0<=73)||LA36_0==93||LA36_0==135||(LA36_0>=138 && LA36_0<=139)||LA36_0==164||LA36_0==173||(LA36_0>=239 && LA36_0<=242)||LA36_0==245||LA36_0==250||LA36_0==252||(LA36_0>=256 && LA36_0<=257)||(LA36_0>=263 && LA36_0<=266)||LA36_0==268||(LA36_0>=270 && LA36_0<=271)||LA36_0==273||(LA36_0>=285 && LA36_0<=286)||LA36_0==288||LA36_0==291||(LA36_0>=294 && LA36_0<=295)||(LA36_0>=297 && LA36_0<=299)||LA36_0==302||LA36_0==304||(LA36_0>=306 && LA36_0<=307)||LA36_0==310||LA36_0==317||LA36_0==323||LA36_0==326||(LA36_0>=330 && LA36_0<=331)||LA36_0==339||(LA36_0>=342 && LA36_0<=343)||(LA36_0>=355 && LA36_0<=356)||LA36_0==358||(LA36_0>=361 && LA36_0<=366)||LA36_0==368||LA36_0==370||LA36_0==374||LA36_0==612||LA36_0==618||LA36_0==622) ) {
                    alt36=1;
                }
                switch (alt36) {
                    case 1 :
                        {
                        pushFollow(FOLLOW_exprSingle_in_groupingSpec4428);
                        exprSingle18 =exprSingle();

                        state._fsp--;


                        }
                        break;

                }

                // optional COLLATION uriLiteral
                int alt37=2;
                int LA37_0 = input.LA(1);

                if ( (LA37_0==29) ) {
                    alt37=1;
                }
                switch (alt37) {
                    case 1 :
                        {
                        match(input,29,FOLLOW_COLLATION_in_groupingSpec4432); 
                        pushFollow(FOLLOW_uriLiteral_in_groupingSpec4436);
                        uriLiteral19 =uriLiteral();

                        state._fsp--;


                        }
                        break;

                }


                match(input, 3, null); 

                QNameToken vn = (QNameToken)(varRefTypeDecl18!=null?varRefTypeDecl18.result:null).first();
                    vars.add(vn);
                    vns.add(varRefTypeDecl18!=null?((XQueryAST)varRefTypeDecl18.start):null);
                    Expression expr = exprSingle18!=null?exprSingle18.result:null;
                    if (expr!= null)
                    {
                      // a grouping value introduces a let variable of the grouping name
                      ForLetVariable var = new ForLetVariable(currentContext(),vn,expr,'\u0001');
                      try
                      {
                        currentContext().addVariable(var, true);
                      }
                      catch (XQueryException ex)
                      {
                         reportRecoverableError(varRefTypeDecl18!=null?((XQueryAST)varRefTypeDecl18.start):null, ex); 
                      }
                      setExprAndLoc(varRefTypeDecl18!=null?((XQueryAST)varRefTypeDecl18.start):null, var);
                      XQueryType declType = (XQueryType)(varRefTypeDecl18!=null?varRefTypeDecl18.result:null).second();
                      if (declType != null) var.setDeclaredType(declType);
                      cl.add(new GeneralFLWGDORExpression.LetClause(var));
                    }
                    nmcot.add(resolveCollationLit(uriLiteral19!=null?uriLiteral19.result:null,uriLiteral19!=null?((XQueryAST)uriLiteral19.start):null));

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderByClause(List<GeneralFLWGDORExpression.Clause> cl) throws RecognitionException {
        XQueryAST ORDER_BY_CLAUSE20=null;
        XQueryAST STABLE21=null;


          List<Expression> ol = new ArrayList<Expression>();
          ArrayList<Boolean> ol2 = new ArrayList<Boolean>();
          ArrayList<EmptyOrder> ol3 = new ArrayList<EmptyOrder>();
          ArrayList<XQueryCollator> ncol = new ArrayList<>();
        try {
            {
            ORDER_BY_CLAUSE20=(XQueryAST)match(input,322,FOLLOW_ORDER_BY_CLAUSE_in_orderByClause4480); 

                match(input, 2, null); 
                // optional STABLE
                int alt38=2;
                int LA38_0 = input.LA(1);

                if ( (LA38_0==169) ) {
                    alt38=1;
                }
                switch (alt38) {
                    case 1 :
                        {
                        STABLE21=(XQueryAST)match(input,169,FOLLOW_STABLE_in_orderByClause4497); 

                        }
                        break;

                }

                pushFollow(FOLLOW_orderSpecList_in_orderByClause4501);
                orderSpecList(ol,ol2,ol3,ncol);

                state._fsp--;


                match(input, 3, null); 

                    List<Boolean> ol4 = CollectionTools.newList(Boolean.FALSE, ol.size());
                    GeneralFLWGDORExpression.OrderbyClause obc = new GeneralFLWGDORExpression.OrderbyClause(ol, ol2, ol3, ncol, ol4, (STABLE21!=null));
                    setExprAndLoc(ORDER_BY_CLAUSE20,obc);
                    cl.add(obc);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderSpecList(List<Expression> ol, List<Boolean> ol2, List<EmptyOrder> ol3, List<XQueryCollator> ncol) throws RecognitionException {
        int cnt24=0;

        try {
            {
            match(input,325,FOLLOW_ORDER_SPEC_LIST_in_orderSpecList4542); 

                match(input, 2, null); 
                // one or more orderSpec
                cnt24=0;
                loop24:
                do {
                    int alt24=2;
                    int LA24_0 = input.LA(1);

                    if ( (LA24_0==324) ) {
                        alt24=1;
                    }


                    switch (alt24) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_orderSpec_in_orderSpecList4555);
                      orderSpec(ol,ol2,ol3,ncol);

                      state._fsp--;


                      }
                      break;

                  default :
                      if ( cnt24 >= 1 ) break loop24;
                      EarlyExitException eee =
                          new EarlyExitException(47, input);
                      throw eee;
                  }
                  cnt24++;
                } while (true);


                match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderSpec(List<Expression> ol, List<Boolean> ol2, List<EmptyOrder> ol3, List<XQueryCollator> ncol) throws RecognitionException {
        exprSingle_return exprSingle23 =null;


        try {
            {
            match(input,324,FOLLOW_ORDER_SPEC_in_orderSpec4589); 

                match(input, 2, null); 
                pushFollow(FOLLOW_exprSingle_in_orderSpec4605);
                exprSingle23 =exprSingle();

                state._fsp--;

                pushFollow(FOLLOW_orderModifier_in_orderSpec4607);
                orderModifier(ol2,ol3,ncol);

                state._fsp--;


                match(input, 3, null); 

                ol.add(exprSingle23!=null?exprSingle23.result:null);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void orderModifier(List<Boolean> ol2, List<EmptyOrder> ol3, List<XQueryCollator> ncol) throws RecognitionException {
        XQueryAST DESCENDING24=null;
        XQueryAST GREATEST25=null;
        XQueryAST LEAST26=null;
        uriLiteral_return uriLiteral27 =null;

        try {
            {
            match(input,327,FOLLOW_ORDER_MODIFIER_in_orderModifier4649); 
            if ( input.LA(1)==2 ) {
                match(input, 2, null); 
                // optional ASCENDING | DESCENDING
                int alt25=3;
                int LA25_0 = input.LA(1);

                if ( (LA25_0==8) ) {
                    alt25=1;
                }
                else if ( (LA25_0==47) ) {
                    alt25=2;
                }
                switch (alt25) {
                    case 1 :
                        {
                        match(input,8,FOLLOW_ASCENDING_in_orderModifier4664); 

                        }
                        break;
                    case 2 :
                        {
                        DESCENDING24=(XQueryAST)match(input,47,FOLLOW_DESCENDING_in_orderModifier4670); 

                        }
                        break;

                }

                // optional GREATEST | LEAST
                int alt26=3;
                int LA26_0 = input.LA(1);

                if ( (LA26_0==79) ) {
                    alt26=1;
                }
                else if ( (LA26_0==102) ) {
                    alt26=2;
                }
                switch (alt26) {
                    case 1 :
                        {
                        GREATEST25=(XQueryAST)match(input,79,FOLLOW_GREATEST_in_orderModifier4677); 

                        }
                        break;
                    case 2 :
                        {
                        LEAST26=(XQueryAST)match(input,102,FOLLOW_LEAST_in_orderModifier4683); 

                        }
                        break;

                }

                // optional COLLATION uriLiteral
                int alt27=3 - 1;
                int LA27_0 = input.LA(1);

                if ( (LA27_0==29) ) {
                    alt27=1;
                }
                switch (alt27) {
                    case 1 :
                        {
                        match(input,29,FOLLOW_COLLATION_in_orderModifier4699); 
                        pushFollow(FOLLOW_uriLiteral_in_orderModifier4703);
                        uriLiteral27 =uriLiteral();

                        state._fsp--;


                        }
                        break;

                }


                match(input, 3, null); 
            }


              /* order modifiers are optional,
                 so need null handling for each
              */
              ol2.add((DESCENDING24==null) ? Boolean.TRUE : Boolean.FALSE);
              ol3.add((GREATEST25!=null) ? EmptyOrder.GREATEST : (LEAST26!=null) ? EmptyOrder.LEAST : m_origCtx.getDefaultOrderForEmptySequences());
              ncol.add(resolveCollationLit(uriLiteral27!=null?uriLiteral27.result:null,uriLiteral27!=null?((XQueryAST)uriLiteral27.start):null));

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final Expression quantifiedExpr() throws RecognitionException {
        XQueryAST QUANTIFIED_EXPR28=null;
        XQueryAST SOME29=null;
        exprSingle_return exprSingle31 =null;


        List<ForLetVariable> ql = new ArrayList<ForLetVariable>();
        QuantifiedExpression e = null;
          Context ctx = currentContext();
          if (!m_origCtx.isDebuggerMode()) pushContext();
        try {
            {
            QUANTIFIED_EXPR28=(XQueryAST)match(input,339,FOLLOW_QUANTIFIED_EXPR_in_quantifiedExpr4755); 

                match(input, 2, null); 
                // SOME | EVERY
                int alt28=3;
                int LA28_0 = input.LA(1);

                if ( (LA28_0==168) ) {
                    alt28=1;
                }
                else if ( (LA28_0==63) ) {
                    alt28=2;
                }
                else {
                    NoViableAltException nvae =
                        new NoViableAltException("", 51, 0, input);
                    throw nvae;
                }
                switch (alt28) {
                    case 1 :
                        {
                        SOME29=(XQueryAST)match(input,168,FOLLOW_SOME_in_quantifiedExpr4760); 

                        }
                        break;
                    case 2 :
                        {
                        match(input,63,FOLLOW_EVERY_in_quantifiedExpr4764); 

                        }
                        break;

                }

                pushFollow(FOLLOW_quantifiedExprList_in_quantifiedExpr4789);
                quantifiedExprList(ql);

                state._fsp--;

                pushFollow(FOLLOW_exprSingle_in_quantifiedExpr4806);
                exprSingle31 =exprSingle();

                state._fsp--;


                match(input, 3, null); 

                // drop the contexts pushed while declaring the quantified variables
                  while (currentContext() != ctx) popContext();
                  e = new QuantifiedExpression(currentContext(),ql,exprSingle31!=null?exprSingle31.result:null,(SOME29==null));
                  setExprAndLoc(QUANTIFIED_EXPR28, e);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return e;
    }


    public final void quantifiedExprList(List<ForLetVariable> ql) throws RecognitionException {
        int cnt29=0;

        try {
            {
            match(input,340,FOLLOW_QUANTIFIED_EXPR_LIST_in_quantifiedExprList4846); 

                match(input, 2, null); 
                // one or more quantifiedExpr2
                cnt29=0;
                loop29:
                do {
                    int alt29=2;
                    int LA29_0 = input.LA(1);

                    if ( (LA29_0==370) ) {
                        alt29=1;
                    }


                    switch (alt29) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_quantifiedExpr2_in_quantifiedExprList4861);
                      quantifiedExpr2(ql);

                      state._fsp--;


                      }
                      break;

                  default :
                      if ( cnt29 >= 1 ) break loop29;
                      EarlyExitException eee =
                          new EarlyExitException(52, input);
                      throw eee;
                  }
                  cnt29++;
                } while (true);


                match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final void quantifiedExpr2(List<ForLetVariable> ql) throws RecognitionException {
        varRefTypeDecl_return varRefTypeDecl32 =null;

        exprSingle_return exprSingle33 =null;


        try {
            {
            pushFollow(FOLLOW_varRefTypeDecl_in_quantifiedExpr24901);
            varRefTypeDecl32 =varRefTypeDecl();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_quantifiedExpr24905);
            exprSingle33 =exprSingle();

            state._fsp--;



                Pair p = (varRefTypeDecl32!=null?varRefTypeDecl32.result:null);
                QNameToken vn = (QNameToken)p.first();
                boolean isAnon = (vn == null);
                if (isAnon) vn = CompilerTools.newVariableName('\u0000');
                ForLetVariable v
                  = new ForLetVariable(currentContext(),vn,exprSingle33!=null?exprSingle33.result:null,'\u0000');
                setExprAndLoc(varRefTypeDecl32!=null?((XQueryAST)varRefTypeDecl32.start):null,v);
                if (m_origCtx.isDebuggerMode()) pushContext();
                XQueryType declType = (XQueryType)p.second();
                if (declType != null)
                   v.setDeclaredType(declType);
                if (!isAnon) addVariable(currentContext(), v, (varRefTypeDecl32!=null?((XQueryAST)varRefTypeDecl32.start):null));
                ql.add(v);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }


    public final Expression switchExpr() throws RecognitionException {
        XQueryAST SWITCH_EXPR34=null;
        Expression expr35 =null;
        Expression returnClause36 =null;


        SwitchExpression e = null;
        List<SwitchExpression.SwitchCaseClause> vl = new ArrayList<SwitchExpression.SwitchCaseClause>();
        try {
            {
            SWITCH_EXPR34=(XQueryAST)match(input,622,FOLLOW_SWITCH_EXPR_in_switchExpr4948); 

                match(input, 2, null); 
                pushFollow(FOLLOW_expr_in_switchExpr4952);
                expr35 =expr();

                state._fsp--;

                pushFollow(FOLLOW_switchClauseList_in_switchExpr4954);
                switchClauseList(vl);

                state._fsp--;

                pushFollow(FOLLOW_returnClause_in_switchExpr4959);
                returnClause36 =returnClause();

                state._fsp--;


                match(input, 3, null); 

                  e = new SwitchExpression(currentContext(),expr35,vl,returnClause36);
                  setExprAndLoc(SWITCH_EXPR34, e);

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return e;
    }


    public final void switchClauseList(List<SwitchExpression.SwitchCaseClause> vl) throws RecognitionException {
        int cnt79=0;

        try {
            {
            match(input,621,FOLLOW_SWITCH_CLAUSE_LIST_in_switchClauseList4990); 

                match(input, 2, null); 
                // one or more switchClause
                cnt79=0;
                loop79:
                do {
                    int alt79=2;
                    int LA79_0 = input.LA(1);

                    if ( (LA79_0==620) ) {
                        alt79=1;
                    }


                    switch (alt79) {
                  case 1 :
                      {
                      pushFollow(FOLLOW_switchClause_in_switchClauseList4993);
                      switchClause(vl);

                      state._fsp--;


                      }
                      break;

                  default :
                      if ( cnt79 >= 1 ) break loop79;
                      EarlyExitException eee =
                          new EarlyExitException(53, input);
                      throw eee;
                  }
                  cnt79++;
                } while (true);


                match(input, 3, null); 

            }

        }
        catch (RecognitionException ex) {
            reportError(ex); 
            recover(input,ex);
        }
        finally {
        }
        return ;
    }

}
