package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.TypeMatchExpression;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.CollectionTools;

@SuppressWarnings("all")
public class XQueryCompiler extends XQueryCompilerBase {

    public static class filterExpr_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static final BitSet FOLLOW_PATH_EXPR_in_pathExpr7222 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_SLASH_in_pathExpr7237 = new BitSet(new long[]{18120501649998904L, 536871680L,
            35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_SLASH_SLASH_in_pathExpr7243 = new BitSet(new long[]{18120501649998904L,
            536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_relativePathExpr_in_pathExpr7275 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7327 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7331 = new BitSet(new long[]{8L, 0L, 3221225472L});
    public static final BitSet FOLLOW_relativePathExpr2_in_relativePathExpr7370 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr7404 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SLASH_in_relativePathExpr27446 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27461 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27477 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27492 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_SLASH_SLASH_in_relativePathExpr27530 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_genericMappingExprPhase1_in_relativePathExpr27545 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 288652588616777728L, 74772696454912L, 1196268659409928L});
    public static final BitSet FOLLOW_stepExpr_in_relativePathExpr27561 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_genericMappingExprPhase2_in_relativePathExpr27576 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_axisStep_in_stepExpr7725 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_filterExpr_in_stepExpr7743 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_AXIS_STEP_in_axisStep7806 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_axisStep2_in_axisStep7826 = new BitSet(new long[]{0L, 0L, 0L, 0L, 0L, 65536L});
    public static final BitSet FOLLOW_predicateList_in_axisStep7832 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_axisStep2_in_axisStep7864 = new BitSet(new long[]{2L});

    public static class axisStep_return extends TreeRuleReturnScope {
        public Expression result;
    }

    // ^( AXIS_STEP axisStep2 predicateList ) | axisStep2
    public final XQueryCompiler.axisStep_return axisStep() throws RecognitionException {
        XQueryCompiler.axisStep_return retval = new XQueryCompiler.axisStep_return();
        retval.start = input.LT(1);

        XQueryAST axisStep1 = null;
        Expression axisStep22 = null;

        Expression predicateList4 = null;


        retval.result = null;
        try {
            int alt75;
            int LA75_0 = input.LA(1);

            if ( LA75_0==250 ) {
                alt75=1;
            }
            else {
                if ( (LA75_0 < 4 || LA75_0 > 5) && LA75_0 != 10 && LA75_0 != 28 && (LA75_0 < 45 || LA75_0 > 46)
                        && (LA75_0 < 72 || LA75_0 > 73) && LA75_0 != 135 && (LA75_0 < 138 || LA75_0 > 139)
                        && LA75_0 != 164 && (LA75_0 < 239 || LA75_0 > 240) ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 75, 0, input);

                    throw nvae;
                }
                alt75=2;
            }
            switch (alt75) {
                case 1 :
                    // ^( AXIS_STEP axisStep2 predicateList )
                    {
                    axisStep1=(XQueryAST)match(input,250,FOLLOW_AXIS_STEP_in_axisStep7806); 

                    match(input, 2, null); 
                    pushFollow(FOLLOW_axisStep2_in_axisStep7826);
                    axisStep22=axisStep2();

                    state._fsp--;

                    retval.result =  axisStep22 ;
                    pushFollow(FOLLOW_predicateList_in_axisStep7832);
                    predicateList4=predicateList( retval.result );

                    state._fsp--;

                    retval.result =  predicateList4 ;

                    match(input, 3, null); 
                    }
                    break;
                case 2 :
                    // axisStep2
                    {
                    pushFollow(FOLLOW_axisStep2_in_axisStep7864);
                    axisStep22=axisStep2();

                    state._fsp--;

                    retval.result =  axisStep22 ;

                    }
                    break;

            }

            // put the sort doc order
             Expression orderby_expr = FirstOrderExpression.createNewFunctionCall( currentContext(), CompilerConstants.SORT_DOCORDER, CollectionTools.newList( retval.result ));
             if (axisStep1 != null) {
                 setExprAndLoc(axisStep1, retval.result);
             }else {
                 orderby_expr.setSourceLocation(retval.result.getSourceLocation());
             }
             retval.result = orderby_expr;

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return retval;
    }

    // ^( PATH_EXPR ( SLASH | SLASH_SLASH ) ( relativePathExpr )? )
    public final Expression pathExpr() throws RecognitionException {
        Expression expr = null;

        int patternKind1 = -1;

        XQueryCompiler.relativePathExpr_return re = null;


        try {
            {
            XQueryAST PATH_EXPR_root = (XQueryAST)match(input,331,FOLLOW_PATH_EXPR_in_pathExpr7222); 

            match(input, 2, null); 
            // ( SLASH | SLASH_SLASH )
            int alt70;
            int LA70_0 = input.LA(1);

            if ( LA70_0==158 ) {
                alt70=1;
            }
            else {
                if ( LA70_0!=159 ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 70, 0, input);

                    throw nvae;
                }
                alt70=2;
            }
            switch (alt70) {
                case 1 :
                    // SLASH
                    {
                    match(input,158,FOLLOW_SLASH_in_pathExpr7237); 
                    patternKind1 = 158;

                    }
                    break;
                case 2 :
                    // SLASH_SLASH
                    {
                    match(input,159,FOLLOW_SLASH_SLASH_in_pathExpr7243); 
                    patternKind1 = 159;

                    }
                    break;

            }

            List pathparts = compilePathExpr1( PATH_EXPR_root, patternKind1 );

            // ( relativePathExpr )?
            int alt71=2;
            int LA71_0 = input.LA(1);

            if ( (LA71_0 >= 4 && LA71_0 <= 5) || LA71_0 == 10 || LA71_0 == 28 || LA71_0 == 39 || (LA71_0 >= 45 && LA71_0 <= 46) || LA71_0 == 54
                    || (LA71_0 >= 72 && LA71_0 <= 73) || LA71_0 == 93 || LA71_0 == 135 || (LA71_0 >= 138 && LA71_0 <= 139) || LA71_0 == 164
                    || LA71_0 == 173 || (LA71_0 >= 239 && LA71_0 <= 240) || LA71_0 == 250 || (LA71_0 >= 264 && LA71_0 <= 266) || LA71_0 == 268
                    || (LA71_0 >= 270 && LA71_0 <= 271) || LA71_0 == 273 || (LA71_0 >= 285 && LA71_0 <= 286) || LA71_0 == 288 || LA71_0 == 298
                    || LA71_0 == 302 || LA71_0 == 323 || LA71_0 == 330 || LA71_0 == 343 || LA71_0 == 366 || LA71_0 == 370 ) {
                alt71=1;
            }
            switch (alt71) {
                case 1 :
                    // relativePathExpr
                    {
                    pushFollow(FOLLOW_relativePathExpr_in_pathExpr7275);
                    re=relativePathExpr();

                    state._fsp--;


                    }
                    break;

            }


            match(input, 3, null); 
            expr =  compilePathExpr2( PATH_EXPR_root, pathparts,  re != null ? re.result : null ) ;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

    public static class relativePathExpr_return extends TreeRuleReturnScope {
        public Expression result;
        public XQuerySourceLocation firstStepLoc;
    }

    // ^( RELATIVE_PATH_EXPR stepExpr relativePathExpr2 ) | stepExpr
    public final XQueryCompiler.relativePathExpr_return relativePathExpr() throws RecognitionException {
        XQueryCompiler.relativePathExpr_return retval = new XQueryCompiler.relativePathExpr_return();
        retval.start = input.LT(1);

        retval.result = null;
        try {
            int alt72;
            int LA72_0 = input.LA(1);

            if ( LA72_0==343 ) {
                alt72=1;
            }
            else {
                if ( (LA72_0 < 4 || LA72_0 > 5) && LA72_0 != 10 && LA72_0 != 28 && LA72_0 != 39 && (LA72_0 < 45 || LA72_0 > 46) && LA72_0 != 54
                        && (LA72_0 < 72 || LA72_0 > 73) && LA72_0 != 93 && LA72_0 != 135 && (LA72_0 < 138 || LA72_0 > 139) && LA72_0 != 164
                        && LA72_0 != 173 && (LA72_0 < 239 || LA72_0 > 240) && LA72_0 != 250 && (LA72_0 < 264 || LA72_0 > 266) && LA72_0 != 268
                        && (LA72_0 < 270 || LA72_0 > 271) && LA72_0 != 273 && (LA72_0 < 285 || LA72_0 > 286) && LA72_0 != 288 && LA72_0 != 298
                        && LA72_0 != 302 && LA72_0 != 323 && LA72_0 != 330 && LA72_0 != 366 && LA72_0 != 370 ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 72, 0, input);

                    throw nvae;
                }
                alt72=2;
            }
            switch (alt72) {
                case 1 :
                    // ^( RELATIVE_PATH_EXPR stepExpr relativePathExpr2 )
                    {
                    XQueryAST RELATIVE_PATH_EXPR1 = (XQueryAST)match(input,343,FOLLOW_RELATIVE_PATH_EXPR_in_relativePathExpr7327); 

                    match(input, 2, null); 
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7331);
                    Expression stepExpr2=stepExpr();

                    state._fsp--;

                    retval.result =  stepExpr2 ;
                    retval.firstStepLoc = retval.result.getSourceLocation();
                    pushFollow(FOLLOW_relativePathExpr2_in_relativePathExpr7370);
                    Expression relativePathExpr23=relativePathExpr2( retval.result );

                    state._fsp--;

                    match(input, 3, null); 
                    retval.result =  relativePathExpr23 ;
                    RELATIVE_PATH_EXPR1.setExpression(retval.result);
                    }
                    break;
                case 2 :
                    // stepExpr
                    {
                    pushFollow(FOLLOW_stepExpr_in_relativePathExpr7404);
                    Expression stepExpr2=stepExpr();

                    state._fsp--;

                    retval.result =  stepExpr2 ;
                    retval.firstStepLoc = retval.result.getSourceLocation();
                    }
                    break;

            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return retval;
    }

    // ( ^( SLASH genericMappingExprPhase1 stepExpr genericMappingExprPhase2 )
    //   | ^( SLASH_SLASH genericMappingExprPhase1 stepExpr genericMappingExprPhase2 ) )*
    public final Expression relativePathExpr2(Expression lhs) throws RecognitionException {
        Expression result = lhs;

        try {
            loop73:
            while (true) {
                int alt73=3;
                int LA73_0 = input.LA(1);

                if ( LA73_0==158 ) {
                    alt73=1;
                }
                else if ( LA73_0==159 ) {
                    alt73=2;
                }

                switch (alt73) {
                    case 1 :
                        {
                        XQueryAST SLASH1 = (XQueryAST)match(input,158,FOLLOW_SLASH_in_relativePathExpr27446); 

                        match(input, 2, null); 
                        pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27461);
                        XQueryCompiler.genericMappingExprPhase1_return phase1 = genericMappingExprPhase1(SLASH1, 158, result);

                        state._fsp--;

                        pushFollow(FOLLOW_stepExpr_in_relativePathExpr27477);
                        Expression stepExpr2=stepExpr();

                        state._fsp--;

                        pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27492);
                        Expression phase2 = genericMappingExprPhase2(SLASH1, 158,
                                phase1 != null ? phase1.result : null,
                                phase1 != null ? phase1.clauses : null,
                                phase1 != null ? phase1.dot : null,
                                phase1 != null ? phase1.pos : null,
                                phase1 != null ? phase1.seq : null,
                                phase1 != null ? phase1.last : null, stepExpr2);

                        state._fsp--;

                        match(input, 3, null); 
                        result = phase2;
                        setExprAndLoc(SLASH1, result);
                        }
                        break;
                    case 2 :
                        {
                        XQueryAST SLASH_SLASH1 = (XQueryAST)match(input,159,FOLLOW_SLASH_SLASH_in_relativePathExpr27530); 

                        match(input, 2, null); 
                        pushFollow(FOLLOW_genericMappingExprPhase1_in_relativePathExpr27545);
                        XQueryCompiler.genericMappingExprPhase1_return phase1 = genericMappingExprPhase1(SLASH_SLASH1, 159, result);

                        state._fsp--;

                        pushFollow(FOLLOW_stepExpr_in_relativePathExpr27561);
                        Expression stepExpr2=stepExpr();

                        state._fsp--;

                        pushFollow(FOLLOW_genericMappingExprPhase2_in_relativePathExpr27576);
                        Expression phase2 = genericMappingExprPhase2(SLASH_SLASH1, 159,
                                phase1 != null ? phase1.result : null,
                                phase1 != null ? phase1.clauses : null,
                                phase1 != null ? phase1.dot : null,
                                phase1 != null ? phase1.pos : null,
                                phase1 != null ? phase1.seq : null,
                                phase1 != null ? phase1.last : null, stepExpr2);

                        state._fsp--;

                        match(input, 3, null); 
                        result = phase2;
                        setExprAndLoc(SLASH_SLASH1, result);
                        }
                        break;

                    default :
                        break loop73;
                }
            }

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return result;
    }

    public static class genericMappingExprPhase1_return extends TreeRuleReturnScope {
        public Expression result;
        public List<GeneralFLWGDORExpression.Clause> clauses;
        public ForLetVariable dot;
        public CountVariable pos;
        public ForLetVariable seq;
        public ForLetVariable last;
    }

    // sets up the mapping variables and pushes a new context for the right-hand step
    public final XQueryCompiler.genericMappingExprPhase1_return genericMappingExprPhase1(XQueryAST ast, int slashKind, Expression lhs)
            throws RecognitionException {
        XQueryCompiler.genericMappingExprPhase1_return retval = new XQueryCompiler.genericMappingExprPhase1_return();
        retval.start = input.LT(1);
        retval.result = lhs;
        XQuerySourceLocation loc = createLocation(ast);

        if (slashKind == 158 || slashKind == 159) {
            TypeMatchExpression typeMatch = new TypeMatchExpression(currentContext(), retval.result,
                    XQueryType.NODE_STAR);
            typeMatch.setErrors(XQueryTypeException.STEP_EXPR_CONTAINS_ATOMIC);
            typeMatch.setSourceLocation(retval.result.getSourceLocation());
            retval.result = typeMatch;
        }
        retval.clauses = new ArrayList<>(2);
        if (slashKind == 159) {
            // '//' iterates over descendant-or-self of each node
            ForLetVariable var = new ForLetVariable(currentContext(), CompilerTools.newVariableName('\0'),
                    retval.result, '\0');
            var.setSourceLocation(retval.result.getSourceLocation());
            VariableRef ref = var.createRef(currentContext());
            Expression descendants = FirstOrderExpression.createNewFunctionCall(currentContext(),
                    CompilerConstants.DESCENDANT_OR_SELF, CollectionTools.newList(ref));
            descendants.setSourceLocation(retval.result.getSourceLocation());
            retval.clauses.add(new GeneralFLWGDORExpression.ForClause(var, null));
            retval.result = descendants;
        }
        if (m_origCtx.isDebuggerMode()) {
            retval.seq = new ForLetVariable(currentContext(), CompilerConstants.SEQ_VAR,
                    retval.result.copy(), '\u0001');
            retval.clauses.add(new GeneralFLWGDORExpression.LetClause(retval.seq));
            retval.seq.setSourceLocation(loc);
            retval.result = retval.seq.createRef(currentContext());
        }
        retval.dot = new ForLetVariable(currentContext(), CompilerConstants.DOT_VAR, retval.result, '\0');
        retval.dot.setSourceLocation(loc);
        ast.setExpression(retval.dot.createRef(currentContext()));
        retval.pos = new CountVariable(currentContext(), CompilerConstants.POSITION_VAR);
        retval.pos.setSourceLocation(loc);
        retval.last = new ForLetVariable(currentContext(), CompilerConstants.LAST_VAR,
                FirstOrderExpression.createNewFunctionCall(currentContext(), CompilerConstants.COUNT,
                CollectionTools.newList(retval.result.copy())), '\u0001');
        retval.last.setSourceLocation(loc);
        pushContext();
        addVariable(currentContext(), retval.pos, ast);
        addVariable(currentContext(), retval.dot, ast);
        if (retval.seq != null) {
            addVariable(currentContext(), retval.seq, ast);
        }
        addVariable(currentContext(), retval.last, ast);
        return retval;
    }

    // builds the FLWOR for the mapping and pops the context pushed by phase 1
    public final Expression genericMappingExprPhase2(XQueryAST ast, int slashKind, Expression lhs,
            List<GeneralFLWGDORExpression.Clause> clauses, ForLetVariable dot, CountVariable pos,
            ForLetVariable seq, ForLetVariable last, Expression step) throws RecognitionException {
        boolean debuggerMode = m_origCtx.isDebuggerMode();
        Set freeVars = step.getFreeVariables();
        if (freeVars.contains(last) || debuggerMode) {
            clauses.add(new GeneralFLWGDORExpression.LetClause(last));
        }
        boolean usesPos = freeVars.contains(pos) || debuggerMode;
        clauses.add(new GeneralFLWGDORExpression.ForClause(dot, usesPos ? pos : null));
        Expression result = new GeneralFLWGDORExpression(currentContext(), clauses, step);
        setExprAndLoc(ast, result);
        if (slashKind == 158 || slashKind == 159) {
            FirstOrderExpression sorted = FirstOrderExpression.createNewFunctionCall(currentContext(),
                    CompilerConstants.SORT_DOCORDER, CollectionTools.newList(result));
            setExprAndLoc(ast, sorted);
            result = FirstOrderExpression.createNewFunctionCall(currentContext(),
                    CompilerConstants.DISTINCT_UNSORTED, CollectionTools.newList(sorted));
            setExprAndLoc(ast, result);
        }
        popContext();
        return result;
    }

    // axisStep | filterExpr
    public final Expression stepExpr() throws RecognitionException {
        Expression expr = null;

        XQueryCompiler.axisStep_return axisStep1 = null;

        try {
            int alt74;
            int LA74_0 = input.LA(1);

            if ( (LA74_0 >= 4 && LA74_0 <= 5) || LA74_0 == 10 || LA74_0 == 28 || (LA74_0 >= 45 && LA74_0 <= 46) || (LA74_0 >= 72 && LA74_0 <= 73)
                    || LA74_0 == 135 || (LA74_0 >= 138 && LA74_0 <= 139) || LA74_0 == 164 || (LA74_0 >= 239 && LA74_0 <= 240) || LA74_0 == 250 ) {
                alt74=1;
            }
            else {
                if ( LA74_0 != 39 && LA74_0 != 54 && LA74_0 != 93 && LA74_0 != 173 && (LA74_0 < 264 || LA74_0 > 266) && LA74_0 != 268
                        && (LA74_0 < 270 || LA74_0 > 271) && LA74_0 != 273 && (LA74_0 < 285 || LA74_0 > 286) && LA74_0 != 288 && LA74_0 != 298
                        && LA74_0 != 302 && LA74_0 != 323 && LA74_0 != 330 && LA74_0 != 366 && LA74_0 != 370 ) {
                    NoViableAltException nvae =
                        new NoViableAltException("", 74, 0, input);

                    throw nvae;
                }
                alt74=2;
            }
            switch (alt74) {
                case 1 :
                    // axisStep
                    {
                    pushFollow(FOLLOW_axisStep_in_stepExpr7725);
                    axisStep1=axisStep();

                    state._fsp--;

                    expr = axisStep1 != null ? axisStep1.result : null;
                    setExprAndLoc(axisStep1 != null ? (XQueryAST) axisStep1.start : null, expr);
                    }
                    break;
                case 2 :
                    // filterExpr
                    {
                    pushFollow(FOLLOW_filterExpr_in_stepExpr7743);
                    XQueryCompiler.filterExpr_return filterExpr2 = filterExpr();

                    state._fsp--;

                    expr = filterExpr2 != null ? filterExpr2.result : null;
                    setExprAndLoc(filterExpr2 != null ? (XQueryAST) filterExpr2.start : null, expr);
                    }
                    break;

            }

            makeDebugStep(expr, axisStep1 != null ? (XQueryAST) axisStep1.start : null);

        }
        catch (RecognitionException ex) {
            reportError(ex);
            recover(input,ex);
        }
        return expr;
    }

} // class XQueryCompiler
