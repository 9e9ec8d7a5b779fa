package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.IfThenElseExpression;
import oracle.xml.xquery.compiler.SwitchExpression;
import oracle.xml.xquery.compiler.TreatExpression;
import oracle.xml.xquery.compiler.TypeswitchExpression;
import oracle.xml.xquery.compiler.normalizer.NormalizeAnnotation;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }


    public final void switchClause(List<SwitchExpression.SwitchCaseClause> cases) throws RecognitionException {
        Expression r = null;

        List<Expression> testExprs = new ArrayList<Expression>();
        try {
            {
            XQueryAST t = (XQueryAST)match(input,620,FOLLOW_SWITCH_CLAUSE_in_switchClause5026); 
            match(input, 2, null); // DOWN
            int cnt83=0;
            loop83:
            do {
                int alt83=2;
                int LA83_0 = input.LA(1);
                if ( (LA83_0==623) ) {
                    alt83=1;
                }


                switch (alt83) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_switchCase_in_switchClause5028);
            	    switchCase(testExprs);
            	    state._fsp--;

            	    }
            	    break;

            	default :
            	    if ( cnt83 >= 1 ) break loop83;
                        EarlyExitException eee =
                            new EarlyExitException(54, input);
                        throw eee;
                }
                cnt83++;
            } while (true);

            pushFollow(FOLLOW_returnClause_in_switchClause5034);
            r=returnClause();
            state._fsp--;


            match(input, 3, null); // UP
            SwitchExpression.SwitchCaseClause clause = new SwitchExpression.SwitchCaseClause(testExprs, r);
            setExprAndLoc(t, clause);
            cases.add(clause);
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final void switchCase(List<Expression> testExprs) throws RecognitionException {
        XQueryCompiler.exprSingle_return exprSingle42 = null;


        try {
            {
            XQueryAST t = (XQueryAST)match(input,623,FOLLOW_SWITCH_CASE_in_switchCase5070); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_switchCase5074);
            exprSingle42=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
             testExprs.add((exprSingle42!=null?exprSingle42.result:null)); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final Expression typeswitchExpr() throws RecognitionException {
        Expression retval = null;

        assignedVarRef_return v43 = null;


        List<TypeswitchExpression.TypeswitchClause> caseClauses = new ArrayList<TypeswitchExpression.TypeswitchClause>();
        Expression expr = null;
        Expression typeswitchExpr = null;
        Expression ret = null;
        try {
            {
            XQueryAST t = (XQueryAST)match(input,361,FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5119); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_expr_in_typeswitchExpr5135);
            expr=expr();
            state._fsp--;

             ForLetVariable var0 = new ForLetVariable(currentContext(), expr, '\u0001'); 
            pushFollow(FOLLOW_caseClauseList_in_typeswitchExpr5161);
            caseClauseList(var0, caseClauses);
            state._fsp--;

             QNameToken ref = null; 
            int alt85=2;
            int LA85_0 = input.LA(1);
            if ( (LA85_0==370) ) {
                alt85=1;
            }
            switch (alt85) {
                case 1 :
                    {
                    pushFollow(FOLLOW_assignedVarRef_in_typeswitchExpr5167);
                    v43=assignedVarRef();
                    state._fsp--;

                     ref = (v43!=null?v43.result:null); 

                    }
                    break;

            }

            if(ref == null) {ref = CompilerTools.newVariableName('\u0001');}

            // create letvariable
            ForLetVariable var1 = new ForLetVariable(currentContext(), ref, var0.createRef(currentContext()), '\u0001');
            pushContext();
            addVariable(currentContext(), var1, t); 
            caseClauses.add(new TypeswitchExpression.TypeswitchClause(XQueryType.ITEM_STAR, null));
            if(v43!=null) setExprAndLoc((XQueryAST)v43.start, var1); 
            pushFollow(FOLLOW_returnClause_in_typeswitchExpr5197);
            ret=returnClause();
            state._fsp--;


            match(input, 3, null); // UP
            popContext();
            typeswitchExpr = new TypeswitchExpression(currentContext(),  var0, caseClauses);
            retval = ret;
            if(var1!=null)  retval = new GeneralFLWGDORExpression(currentContext(), CollectionTools.newList(new GeneralFLWGDORExpression.LetClause(var1)), ret);
            ((TypeswitchExpression)typeswitchExpr).setDefaultReturn(retval);
            retval = typeswitchExpr;
            setExprAndLoc(t, retval); 

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final void caseClauseList(ForLetVariable vzero, List<TypeswitchExpression.TypeswitchClause> caseClauses) throws RecognitionException {
        try {
            {
            match(input,255,FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5237); 
            match(input, 2, null); // DOWN
            int cnt86=0;
            loop86:
            do {
                int alt86=2;
                int LA86_0 = input.LA(1);
                if ( (LA86_0==254) ) {
                    alt86=1;
                }


                switch (alt86) {
            	case 1 :
            	    {
            	    pushFollow(FOLLOW_caseClause_in_caseClauseList5240);
            	    caseClause(vzero, caseClauses);
            	    state._fsp--;


            	    }
            	    break;

            	default :
            	    if ( cnt86 >= 1 ) break loop86;
                        EarlyExitException eee =
                            new EarlyExitException(56, input);
                        throw eee;
                }
                cnt86++;
            } while (true);


            match(input, 3, null); // UP
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final void caseClause(ForLetVariable vzero, List<TypeswitchExpression.TypeswitchClause> caseClauses) throws RecognitionException {
        assignedVarRef_return v45 = null;

        Expression returnClause46 = null;


        Expression ret = null;
        GeneralFLWGDORExpression.LetClause ref_ret = null;
        QNameToken ref = null;
        // set when a variable reference was given but carries no name
        boolean unr = false;
        try {
            {
            XQueryAST t = (XQueryAST)match(input,254,FOLLOW_CASE_CLAUSE_in_caseClause5274); 
            match(input, 2, null); // DOWN
            int alt87=2;
            int LA87_0 = input.LA(1);
            if ( (LA87_0==370) ) {
                alt87=1;
            }
            switch (alt87) {
                case 1 :
                    {
                    pushFollow(FOLLOW_assignedVarRef_in_caseClause5291);
                    v45=assignedVarRef();
                    state._fsp--;

                     ref = (v45!=null?v45.result:null); unr = v45 != null && ref == null; 

                    }
                    break;

            }

            pushFollow(FOLLOW_sequenceType_in_caseClause5309);
            XQueryType seqtype=sequenceType();
            state._fsp--;

             XQueryType type = seqtype;
            if(ref == null) {ref = CompilerTools.newVariableName('\u0001');}
            if(type == null) {type = XQueryType.ITEM_STAR;}
            TreatExpression treat = new TreatExpression(currentContext(), vzero.createRef(currentContext()), type);
            NormalizeAnnotation.disable(treat);
            
            ForLetVariable var = new ForLetVariable(currentContext(), ref, treat, '\u0001');
            if(v45!=null) setExprAndLoc((XQueryAST)v45.start, var); 
            pushContext();
            if (!unr) addVariable(currentContext(), var, t); 
            pushFollow(FOLLOW_returnClause_in_caseClause5337);
            returnClause46=returnClause();
            state._fsp--;


            match(input, 3, null); // UP
            popContext();
            ret = returnClause46;
            ref_ret = new GeneralFLWGDORExpression.LetClause(var);
            List letClauses = new ArrayList<>();
            letClauses.add(ref_ret);
            ret = new GeneralFLWGDORExpression(currentContext(), letClauses, ret);
            TypeswitchExpression.TypeswitchClause clause = new TypeswitchExpression.TypeswitchClause(type, ret);
            setExprAndLoc(t, clause);
            caseClauses.add(clause);

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return ;
    }


    public final Expression ifExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return thenc = null;

        XQueryCompiler.exprSingle_return elec = null;

        Expression expr = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,304,FOLLOW_IF_EXPR_in_ifExpr5387); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_expr_in_ifExpr5391);
            expr=expr();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_ifExpr5395);
            thenc=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_ifExpr5399);
            elec=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                retval = new IfThenElseExpression(currentContext(), expr, (thenc!=null?thenc.result:null), (elec!=null?elec.result:null));
                setExprAndLoc(t, retval);
                
            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression orExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,326,FOLLOW_OR_EXPR_in_orExpr5441); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_orExpr5445);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_orExpr5449);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                   List<Expression> args = new ArrayList<Expression>();
                   args.add((expr1!=null?expr1.result:null));
                   args.add((expr2!=null?expr2.result:null));
                   retval = FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.OR, args);
                   setExprAndLoc(t, retval); 
                

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression andExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,242,FOLLOW_AND_EXPR_in_andExpr5491); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_andExpr5495);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_andExpr5499);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                       List<Expression> args = new ArrayList<Expression>();
                       args.add((expr1!=null?expr1.result:null));
                       args.add((expr2!=null?expr2.result:null));
                       retval = FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.AND, args);
                       setExprAndLoc(t, retval);
                       

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression comparisonExpr() throws RecognitionException {
        Expression retval = null;

        Operator comparisonOp47 = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,263,FOLLOW_COMPARISON_EXPR_in_comparisonExpr5541); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_comparisonOp_in_comparisonExpr5545);
            comparisonOp47=comparisonOp();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_comparisonExpr5549);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_comparisonExpr5553);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                       List<Expression> args = new ArrayList<Expression>();
                       args.add((expr1!=null?expr1.result:null));
                       args.add((expr2!=null?expr2.result:null));
                       retval = FirstOrderExpression.createNewFunctionCall(currentContext(), comparisonOp47, args);
                       setExprAndLoc(t, retval); 
                       

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Operator comparisonOp() throws RecognitionException {
        Operator retval = null;

        Operator valueComp48 = null;

        Operator generalComp49 = null;

        Operator nodeComp50 = null;


        try {
            int alt88=3;
            switch ( input.LA(1) ) {
            case 62:
            case 78:
            case 80:
            case 101:
            case 105:
            case 120:
                alt88=1;
                break;
            case 67:
            case 81:
            case 82:
            case 110:
            case 113:
            case 124:
                alt88=2;
                break;
            case 83:
            case 96:
            case 111:
                alt88=3;
                break;
            default:
                NoViableAltException nvae =
                    new NoViableAltException("", 58, 0, input);

                throw nvae;
            }

            switch (alt88) {
                case 1 :
                    {
                    pushFollow(FOLLOW_valueComp_in_comparisonOp5593);
                    valueComp48=valueComp();
                    state._fsp--;

                    retval = valueComp48;

                    }
                    break;
                case 2 :
                    {
                    pushFollow(FOLLOW_generalComp_in_comparisonOp5605);
                    generalComp49=generalComp();
                    state._fsp--;

                    retval = generalComp49;

                    }
                    break;
                case 3 :
                    {
                    pushFollow(FOLLOW_nodeComp_in_comparisonOp5617);
                    nodeComp50=nodeComp();
                    state._fsp--;

                    retval = nodeComp50;

                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public final Expression stringConcatExpr() throws RecognitionException {
        Expression retval = null;

        XQueryCompiler.exprSingle_return expr1 = null;

        XQueryCompiler.exprSingle_return expr2 = null;

        try {
            {
            XQueryAST t = (XQueryAST)match(input,612,FOLLOW_STRING_CONCAT_EXPR_in_stringConcatExpr5651); 
            match(input, 2, null); // DOWN
            pushFollow(FOLLOW_exprSingle_in_stringConcatExpr5655);
            expr1=exprSingle();
            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_stringConcatExpr5659);
            expr2=exprSingle();
            state._fsp--;


            match(input, 3, null); // UP
            
                     List<Expression> arg = new ArrayList<Expression>();
                     arg.add((expr1!=null?expr1.result:null));
                     arg.add((expr2!=null?expr2.result:null));
                     retval = FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.STRING_CONCAT, arg);
                     setExprAndLoc(t, retval);
                     

            }

        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        return retval;
    }


    public static final BitSet FOLLOW_SWITCH_CLAUSE_in_switchClause5026 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_switchCase_in_switchClause5028 = new BitSet(new long[]{0L,0L,0L,0L,0L,16777216L,0L,0L,0L,140737488355328L});
    public static final BitSet FOLLOW_returnClause_in_switchClause5034 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SWITCH_CASE_in_switchCase5070 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_switchCase5074 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_TYPESWITCH_EXPR_in_typeswitchExpr5119 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_typeswitchExpr5135 = new BitSet(new long[]{0L,0L,0L,Long.MIN_VALUE});
    public static final BitSet FOLLOW_caseClauseList_in_typeswitchExpr5161 = new BitSet(new long[]{4096L,0L,4611686018427387904L,0L,0L,1125899923619840L});
    public static final BitSet FOLLOW_assignedVarRef_in_typeswitchExpr5167 = new BitSet(new long[]{0L,0L,0L,0L,0L,16777216L});
    public static final BitSet FOLLOW_returnClause_in_typeswitchExpr5197 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_CASE_CLAUSE_LIST_in_caseClauseList5237 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_caseClause_in_caseClauseList5240 = new BitSet(new long[]{8L,0L,0L,4611686018427387904L});
    public static final BitSet FOLLOW_CASE_CLAUSE_in_caseClause5274 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_assignedVarRef_in_caseClause5291 = new BitSet(new long[]{0L,0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_sequenceType_in_caseClause5309 = new BitSet(new long[]{0L,0L,0L,0L,0L,16777216L});
    public static final BitSet FOLLOW_returnClause_in_caseClause5337 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_IF_EXPR_in_ifExpr5387 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_expr_in_ifExpr5391 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_ifExpr5395 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_ifExpr5399 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_OR_EXPR_in_orExpr5441 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_orExpr5445 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_orExpr5449 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_AND_EXPR_in_andExpr5491 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_andExpr5495 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_andExpr5499 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_COMPARISON_EXPR_in_comparisonExpr5541 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_comparisonOp_in_comparisonExpr5545 = new BitSet(new long[]{18120501649998896L,536871680L,35253091568768L,1452270142338629632L,2327603209226606467L,19560689828367432L,0L,0L,0L,74835510165504L});

}
