package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.BlockExpression;
import oracle.xml.xquery.compiler.BlockVariable;
import oracle.xml.xquery.compiler.EvalExpression;
import oracle.xml.xquery.compiler.ExitExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.SetExpression;
import oracle.xml.xquery.compiler.TransformExpression;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.VariableRef;
import oracle.xml.xquery.compiler.WhileExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryScriptingException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.MediaType;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        public Pair result;
    };
    
    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    };
    
    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    };
    
    public static class varRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    };
    
    public static final BitSet FOLLOW_TRANSFORM_EXPR_in_transformExpr15097 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_copyAssign_in_transformExpr15102 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209227655043L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_transformExpr15111 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_transformExpr15115 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_COPY_ASSIGN_in_copyAssign15148 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_varRef_in_copyAssign15152 = new BitSet(new long[]{18120501649998896L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_copyAssign15156 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_BLOCK_EXPR_in_blockExpr15191 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_blockVarDecls_in_blockExpr15194 = new BitSet(new long[]{8L, 0L, 0L,
            2323857407723175936L, 1099511627776L});
    public static final BitSet FOLLOW_expr_in_blockExpr15201 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls15230 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_blockVarDecl_in_blockVarDecls15236 = new BitSet(new long[]{4104L, 0L,
            4611686018427387904L, 0L, 0L, 1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_blockVarDecl15272 = new BitSet(new long[]{16386L});
    public static final BitSet FOLLOW_ASSIGN_in_blockVarDecl15275 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_blockVarDecl15279 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ASSIGN_EXPR_in_assignmentExpr15320 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_assignedVarRef_in_assignmentExpr15324 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_assignmentExpr15328 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_WHILE_EXPR_in_whileExpr15356 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_whileExpr15360 = new BitSet(new long[]{0L, 0L, 0L,
            1152921504606846976L});
    public static final BitSet FOLLOW_blockExpr_in_whileExpr15364 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXIT_EXPR_in_exitExpr15396 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_exprSingle_in_exitExpr15400 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EVAL_EXPR_in_evalExpr15435 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_usingBinding_in_evalExpr15437 = new BitSet(new long[]{18120501649998896L,
            536871680L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19701427316722760L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_evalExpr15443 = new BitSet(new long[]{8L, 0L, 0L, 2048L});

    public final Expression transformExpr() throws RecognitionException {
        Expression result = null;

        exprSingle_return exprSingle2 = null;

        exprSingle_return exprSingle3 = null;

        ForLetVariable var;
        List vars = new ArrayList<>();
        pushContext();

        try {
            XQueryAST ast = (XQueryAST) match(input, 362, FOLLOW_TRANSFORM_EXPR_in_transformExpr15097);

            match(input, 2, null);
            // one or more copy assignments
            int cnt35 = 0;
            loop35:
            do {
                int alt35 = 2;
                int LA35_0 = input.LA(1);

                if (LA35_0 == 276) {
                    alt35 = 1;
                }

                switch (alt35) {
                    case 1:
                        {
                            pushFollow(FOLLOW_copyAssign_in_transformExpr15102);
                            var = copyAssign();

                            state._fsp--;

                            vars.add(var);
                        }
                        break;

                    default:
                        if (cnt35 >= 1) break loop35;
                        EarlyExitException eee = new EarlyExitException(142, input);
                        throw eee;
                }
                cnt35++;
            } while (true);

            pushFollow(FOLLOW_exprSingle_in_transformExpr15111);
            exprSingle2 = exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_transformExpr15115);
            exprSingle3 = exprSingle();

            state._fsp--;

            match(input, 3, null);
            result = new TransformExpression(currentContext(), exprSingle2 != null ? exprSingle2.result : null,
                    exprSingle3 != null ? exprSingle3.result : null, vars);
            setExprAndLoc(ast, result);
            popContext();
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final ForLetVariable copyAssign() throws RecognitionException {
        ForLetVariable result = null;

        varRef_return varRef4 = null;

        exprSingle_return exprSingle5 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 276, FOLLOW_COPY_ASSIGN_in_copyAssign15148);

            match(input, 2, null);
            pushFollow(FOLLOW_varRef_in_copyAssign15152);
            varRef4 = varRef();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_copyAssign15156);
            exprSingle5 = exprSingle();

            state._fsp--;

            match(input, 3, null);

            result = new ForLetVariable(currentContext(), varRef4 != null ? varRef4.result : null,
                    exprSingle5 != null ? exprSingle5.result : null, '\n');
            result.setDeclaredType(XQueryType.NODE);
            setExprAndLoc(ast, exprSingle5 != null ? exprSingle5.result : null);
            try {
                currentContext().addVariable(result, true);
            } catch (XQueryException e) {
                reportRecoverableError(ast, e);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public static class blockExpr_return extends TreeRuleReturnScope {
        public Expression result;
    };
    
    public final blockExpr_return blockExpr() throws RecognitionException {
        blockExpr_return retval = new blockExpr_return();
        retval.start = input.LT(1);
        retval.result = null;

        Expression expr6 = null;

        ArrayList varDecls = new ArrayList<>();
        pushContext();

        try {
            XQueryAST ast = (XQueryAST) match(input, 252, FOLLOW_BLOCK_EXPR_in_blockExpr15191);

            match(input, 2, null);
            // any number of block variable declaration groups
            loop36:
            do {
                int alt36 = 2;
                int LA36_0 = input.LA(1);

                if (LA36_0 == 253) {
                    alt36 = 1;
                }

                switch (alt36) {
                    case 1:
                        {
                            pushFollow(FOLLOW_blockVarDecls_in_blockExpr15194);
                            blockVarDecls(varDecls);

                            state._fsp--;
                        }
                        break;

                    default:
                        break loop36;
                }
            } while (true);

            pushFollow(FOLLOW_expr_in_blockExpr15201);
            expr6 = expr();

            state._fsp--;

            match(input, 3, null);

            retval.result = new BlockExpression(currentContext(), varDecls, expr6);
            setExprAndLoc(ast, retval.result);
            popContext();
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return retval;
    }

    public final void blockVarDecls(List<BlockVariable> varDecls) throws RecognitionException {
        BlockVariable var = null;

        try {
            match(input, 253, FOLLOW_BLOCK_VAR_DECLS_in_blockVarDecls15230);

            if (input.LA(1) == 2) {
                match(input, 2, null);
                loop37:
                do {
                    int alt37 = 2;
                    int LA37_0 = input.LA(1);

                    if (LA37_0 == 370) {
                        alt37 = 1;
                    }

                    switch (alt37) {
                        case 1:
                            {
                                pushFollow(FOLLOW_blockVarDecl_in_blockVarDecls15236);
                                var = blockVarDecl();

                                state._fsp--;

                                varDecls.add(var);
                            }
                            break;

                        default:
                            break loop37;
                    }
                } while (true);

                match(input, 3, null);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return;
    }

    public final BlockVariable blockVarDecl() throws RecognitionException {
        varRefTypeDecl_return varRefTypeDecl7 = null;

        exprSingle_return exprSingle8 = null;

        BlockVariable result = null;

        try {
            pushFollow(FOLLOW_varRefTypeDecl_in_blockVarDecl15272);
            varRefTypeDecl7 = varRefTypeDecl();

            state._fsp--;

            // optional initializing assignment
            int alt38 = 2;
            int LA38_0 = input.LA(1);

            if (LA38_0 == 14) {
                alt38 = 1;
            }
            switch (alt38) {
                case 1:
                    {
                        match(input, 14, FOLLOW_ASSIGN_in_blockVarDecl15275);

                        pushFollow(FOLLOW_exprSingle_in_blockVarDecl15279);
                        exprSingle8 = exprSingle();

                        state._fsp--;
                    }
                    break;

            }

            Pair declPairs = varRefTypeDecl7 != null ? varRefTypeDecl7.result : null;
            QNameToken qname = (QNameToken) declPairs.first();
            XQueryType declType = (XQueryType) declPairs.second();
            result = new BlockVariable(currentContext(), qname, exprSingle8 != null ? exprSingle8.result : null);
            if (declType != null) {
                result.setDeclaredType(declType);
            }
            setExprAndLoc(varRefTypeDecl7 != null ? ((XQueryAST) varRefTypeDecl7.start) : null, result);
            addVariable(currentContext(), result, varRefTypeDecl7 != null ? ((XQueryAST) varRefTypeDecl7.start) : null,
                    XQueryScriptingException.SXST0005);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression assignmentExpr() throws RecognitionException {
        Expression result = null;

        assignedVarRef_return assignedVarRef9 = null;

        exprSingle_return exprSingle10 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 245, FOLLOW_ASSIGN_EXPR_in_assignmentExpr15320);

            match(input, 2, null);
            pushFollow(FOLLOW_assignedVarRef_in_assignmentExpr15324);
            assignedVarRef9 = assignedVarRef();

            state._fsp--;

            pushFollow(FOLLOW_exprSingle_in_assignmentExpr15328);
            exprSingle10 = exprSingle();

            state._fsp--;

            match(input, 3, null);

            QNameToken qname = (assignedVarRef9 != null ? assignedVarRef9.result : null);
            Variable var = currentContext().getVariable(qname);
            if (var == null) {
                XQueryException e = XQueryStaticException.STATIC_VAR_NAME_NOT_FOUND.create(createLocation((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null)), new Object[]{qname.serialize()});
                this.reportRecoverableError((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null), e);
                result = createCompileErrorExpression();
            } else if (!var.isAssignable()) {
                XQueryException e = XQueryScriptingException.SXST0007.create(createLocation((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null)), new Object[]{qname.serialize()});
                this.reportRecoverableError((assignedVarRef9 != null ? ((XQueryAST) assignedVarRef9.start) : null), e);
                result = createCompileErrorExpression();
            } else {
                result = new SetExpression(currentContext(), var, exprSingle10 != null ? exprSingle10.result : null);
                setExprAndLoc(ast, result);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression whileExpr() throws RecognitionException {
        WhileExpression result = null;

        exprSingle_return condExp = null;

        blockExpr_return blockExpr11 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 374, FOLLOW_WHILE_EXPR_in_whileExpr15356);

            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_whileExpr15360);
            condExp = exprSingle();

            state._fsp--;

            pushFollow(FOLLOW_blockExpr_in_whileExpr15364);
            blockExpr11 = blockExpr();

            state._fsp--;

            match(input, 3, null);

            result = new WhileExpression(currentContext(), condExp != null ? condExp.result : null,
                    blockExpr11 != null ? blockExpr11.result : null);
            setExprAndLoc(ast, result);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression exitExpr() throws RecognitionException {
        ExitExpression result = null;

        exprSingle_return exprSingle12 = null;

        try {
            XQueryAST ast = (XQueryAST) match(input, 295, FOLLOW_EXIT_EXPR_in_exitExpr15396);

            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_exitExpr15400);
            exprSingle12 = exprSingle();

            state._fsp--;

            match(input, 3, null);

            result = new ExitExpression(currentContext(), exprSingle12 != null ? exprSingle12.result : null);
            setExprAndLoc(ast, result);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final Expression evalExpr() throws RecognitionException {
        XQueryAST xqueryLit = null;
        EvalExpression result = null;

        exprSingle_return exprSingle13 = null;

        ArrayList usingBindings = new ArrayList<>();

        try {
            XQueryAST ast = (XQueryAST) match(input, 297, FOLLOW_EVAL_EXPR_in_evalExpr15435);

            match(input, 2, null);
            // any number of using bindings
            loop39:
            do {
                int alt39 = 2;
                int LA39_0 = input.LA(1);

                if (LA39_0 == 367) {
                    alt39 = 1;
                }

                switch (alt39) {
                    case 1:
                        {
                            pushFollow(FOLLOW_usingBinding_in_evalExpr15437);
                            usingBinding(usingBindings);

                            state._fsp--;
                        }
                        break;

                    default:
                        break loop39;
                }
            } while (true);

            pushFollow(FOLLOW_exprSingle_in_evalExpr15443);
            exprSingle13 = exprSingle();

            state._fsp--;

            // optional marker selecting the XQueryX media type
            int alt40 = 2;
            int LA40_0 = input.LA(1);

            if (LA40_0 == 203) {
                alt40 = 1;
            }
            switch (alt40) {
                case 1:
                    {
                        xqueryLit = (XQueryAST) match(input, 203, FOLLOW_XQUERYX_in_evalExpr15448);
                    }
                    break;

            }

            match(input, 3, null);
            {
                MediaType.Base mediaBase = xqueryLit == null ? MediaType.Base.APPLICATION_XQUERY : MediaType.Base.APPLICATION_XQUERYX;
                result = new EvalExpression(currentContext(), exprSingle13 != null ? exprSingle13.result : null, mediaBase, usingBindings);
                setExprAndLoc(ast, result);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return result;
    }

    public final void usingBinding(List<EvalExpression.Binding> usingBindings) throws RecognitionException {
        assignedVarRef_return assignedVarRef14 = null;

        exprSingle_return exprSingle15 = null;

        Expression varRefExpr16 = null;

        QNameToken qname = null;
        Expression expr = null;

        try {
            // both forms start alike; the seventh lookahead token decides between them
            int alt41;
            if (input.LA(1) != 367) {
                throw new NoViableAltException("", 148, 0, input);
            }
            if (input.LA(2) != 2) {
                throw new NoViableAltException("", 148, 1, input);
            }
            if (input.LA(3) != 370) {
                throw new NoViableAltException("", 148, 2, input);
            }
            if (input.LA(4) != 2) {
                throw new NoViableAltException("", 148, 3, input);
            }
            if (input.LA(5) != 145) {
                throw new NoViableAltException("", 148, 4, input);
            }
            if (input.LA(6) != 3) {
                throw new NoViableAltException("", 148, 5, input);
            }
            switch (input.LA(7)) {
                case 3:
                    {
                        alt41 = 2;
                    }
                    break;
                case 4:
                case 5:
                case 10:
                case 28:
                case 39:
                case 45:
                case 46:
                case 54:
                case 72:
                case 73:
                case 93:
                case 135:
                case 138:
                case 139:
                case 164:
                case 173:
                case 239:
                case 240:
                case 241:
                case 242:
                case 245:
                case 250:
                case 252:
                case 256:
                case 257:
                case 263:
                case 264:
                case 265:
                case 266:
                case 268:
                case 270:
                case 271:
                case 273:
                case 285:
                case 286:
                case 288:
                case 291:
                case 294:
                case 295:
                case 297:
                case 298:
                case 299:
                case 302:
                case 304:
                case 306:
                case 307:
                case 310:
                case 317:
                case 323:
                case 326:
                case 330:
                case 331:
                case 339:
                case 342:
                case 343:
                case 355:
                case 356:
                case 358:
                case 361:
                case 362:
                case 363:
                case 364:
                case 365:
                case 366:
                case 368:
                case 370:
                case 374:
                case 612:
                case 618:
                case 622:
                    {
                        alt41 = 1;
                    }
                    break;
                default:
                    NoViableAltException nvae = new NoViableAltException("", 148, 6, input);

                    throw nvae;
            }
            switch (alt41) {
                case 1:
                    {
                        match(input, 367, FOLLOW_USING_BINDING_in_usingBinding15485);

                        match(input, 2, null);
                        pushFollow(FOLLOW_assignedVarRef_in_usingBinding15502);
                        assignedVarRef14 = assignedVarRef();

                        state._fsp--;

                        pushFollow(FOLLOW_exprSingle_in_usingBinding15506);
                        exprSingle15 = exprSingle();

                        state._fsp--;

                        qname = (assignedVarRef14 != null ? assignedVarRef14.result : null);
                        expr = (exprSingle15 != null ? exprSingle15.result : null);

                        match(input, 3, null);
                    }
                    break;
                case 2:
                    {
                        match(input, 367, FOLLOW_USING_BINDING_in_usingBinding15537);

                        match(input, 2, null);
                        pushFollow(FOLLOW_varRefExpr_in_usingBinding15551);
                        varRefExpr16 = varRefExpr();

                        state._fsp--;

                        VariableRef ref = (VariableRef) varRefExpr16;
                        qname = ref.getVariable().getName();
                        expr = ref;

                        match(input, 3, null);
                    }
                    break;

            }

            usingBindings.add(new EvalExpression.Binding(qname, expr));
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }

        return;
    }

}
