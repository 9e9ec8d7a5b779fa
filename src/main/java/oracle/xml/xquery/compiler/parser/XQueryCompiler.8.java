package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.xdbc.Context;

public class XQueryCompiler extends XQueryCompilerBase {

	public static class exprSingle_return extends TreeRuleReturnScope {
		public Expression result;
	}

	public static class relativePathExpr_return extends TreeRuleReturnScope {
		public Expression result;
		public XQuerySourceLocation firstStepLoc;
	}

    final public static BitSet FOLLOW_exprSingleInternal_in_exprSingle2822 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_additiveExpr_in_exprSingleInternal2863 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_andExpr_in_exprSingleInternal2889 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_castExpr_in_exprSingleInternal2920 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_castableExpr_in_exprSingleInternal2950 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_comparisonExpr_in_exprSingleInternal2976 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_stringConcatExpr_in_exprSingleInternal3000 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_flworExpr_in_exprSingleInternal3022 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_ifExpr_in_exprSingleInternal3051 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_instanceOfExpr_in_exprSingleInternal3083 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_intersectExceptExpr_in_exprSingleInternal3107 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_multiplicitaveExpr_in_exprSingleInternal3126 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_orExpr_in_exprSingleInternal3145 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_pathExpr_in_exprSingleInternal3176 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_quantifiedExpr_in_exprSingleInternal3205 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_rangeExpr_in_exprSingleInternal3228 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_relativePathExpr_in_exprSingleInternal3256 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_treatExpr_in_exprSingleInternal3277 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_typeswitchExpr_in_exprSingleInternal3305 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_unaryExpr_in_exprSingleInternal3328 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_unionExpr_in_exprSingleInternal3356 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_validateExpr_in_exprSingleInternal3384 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_extensionExpr_in_exprSingleInternal3409 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_insertExpr_in_exprSingleInternal3433 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_deleteExpr_in_exprSingleInternal3460 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_replaceExpr_in_exprSingleInternal3487 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_renameExpr_in_exprSingleInternal3513 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_transformExpr_in_exprSingleInternal3540 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_blockExpr_in_exprSingleInternal3572 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_assignmentExpr_in_exprSingleInternal3600 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_whileExpr_in_exprSingleInternal3625 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_exitExpr_in_exprSingleInternal3659 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_tryCatchExpr_in_exprSingleInternal3688 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_evalExpr_in_exprSingleInternal3713 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_simpleMapExpr_in_exprSingleInternal3742 = new BitSet(new long[] { 2L });
    final public static BitSet FOLLOW_switchExpr_in_exprSingleInternal3766 = new BitSet(new long[] { 2L });

    final public XQueryCompiler.exprSingle_return exprSingle() throws RecognitionException {
        XQueryCompiler.exprSingle_return retval = new XQueryCompiler.exprSingle_return();
        retval.start = input.LT(1);
        XQueryCompiler.exprSingleInternal_return exprSingleInternal1 = null;
        try {
            pushFollow(FOLLOW_exprSingleInternal_in_exprSingle2822);
            exprSingleInternal1 = exprSingleInternal();
            state._fsp--;
            retval.result = exprSingleInternal1 == null ? null
                    : exprSingleInternal1.result;
            if (retval.result.getSourceLocation() == null)
                retval.result
                        .setSourceLocation(createLocation(exprSingleInternal1 == null ? null
                                : (XQueryAST) exprSingleInternal1.start));
            makeDebugStep(retval.result, exprSingleInternal1 == null ? null
                    : (XQueryAST) exprSingleInternal1.start);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }

	public static class exprSingleInternal_return extends TreeRuleReturnScope {
		public Expression result;
	}

    final public XQueryCompiler.exprSingleInternal_return exprSingleInternal() throws RecognitionException {
        XQueryCompiler.exprSingleInternal_return retval = new XQueryCompiler.exprSingleInternal_return();
        retval.start = input.LT(1);
        XQueryCompiler.relativePathExpr_return pathExp = null;
        try {
            // pick the alternative from the type of the current node
            int alt35 = 35;
            switch (input.LA(1)) {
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
            case 250:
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
            case 298:
            case 302:
            case 323:
            case 330:
            case 343:
            case 366:
            case 370:
                alt35 = 16;
                break;
            case 241:
                alt35 = 1;
                break;
            case 242:
                alt35 = 2;
                break;
            case 245:
                alt35 = 29;
                break;
            case 252:
                alt35 = 28;
                break;
            case 256:
                alt35 = 4;
                break;
            case 257:
                alt35 = 3;
                break;
            case 263:
                alt35 = 5;
                break;
            case 291:
                alt35 = 24;
                break;
            case 294:
                alt35 = 22;
                break;
            case 295:
                alt35 = 31;
                break;
            case 297:
                alt35 = 33;
                break;
            case 299:
                alt35 = 7;
                break;
            case 304:
                alt35 = 8;
                break;
            case 306:
                alt35 = 9;
                break;
            case 307:
                alt35 = 10;
                break;
            case 310:
                alt35 = 23;
                break;
            case 317:
                alt35 = 11;
                break;
            case 326:
                alt35 = 12;
                break;
            case 331:
                alt35 = 13;
                break;
            case 339:
                alt35 = 14;
                break;
            case 342:
                alt35 = 15;
                break;
            case 355:
                alt35 = 25;
                break;
            case 356:
                alt35 = 26;
                break;
            case 358:
                alt35 = 17;
                break;
            case 361:
                alt35 = 18;
                break;
            case 362:
                alt35 = 27;
                break;
            case 363:
                alt35 = 32;
                break;
            case 364:
                alt35 = 19;
                break;
            case 365:
                alt35 = 20;
                break;
            case 368:
                alt35 = 21;
                break;
            case 374:
                alt35 = 30;
                break;
            case 612:
                alt35 = 6;
                break;
            case 618:
                alt35 = 34;
                break;
            case 622:
                alt35 = 35;
                break;
            default:
                throw new NoViableAltException("", 36, 0, input);
            }
            switch (alt35) {
            case 1:
                pushFollow(FOLLOW_additiveExpr_in_exprSingleInternal2863);
                Expression additiveExpr81 = additiveExpr();
                state._fsp--;
                retval.result = additiveExpr81;
                break;
            case 2:
                pushFollow(FOLLOW_andExpr_in_exprSingleInternal2889);
                Expression andExpr82 = andExpr();
                state._fsp--;
                retval.result = andExpr82;
                break;
            case 3:
                pushFollow(FOLLOW_castExpr_in_exprSingleInternal2920);
                Expression castExpr83 = castExpr();
                state._fsp--;
                retval.result = castExpr83;
                break;
            case 4:
                pushFollow(FOLLOW_castableExpr_in_exprSingleInternal2950);
                Expression castableExpr84 = castableExpr();
                state._fsp--;
                retval.result = castableExpr84;
                break;
            case 5:
                pushFollow(FOLLOW_comparisonExpr_in_exprSingleInternal2976);
                Expression comparisonExpr85 = comparisonExpr();
                state._fsp--;
                retval.result = comparisonExpr85;
                break;
            case 6:
                pushFollow(FOLLOW_stringConcatExpr_in_exprSingleInternal3000);
                Expression stringConcatExpr86 = stringConcatExpr();
                state._fsp--;
                retval.result = stringConcatExpr86;
                break;
            case 7:
                pushFollow(FOLLOW_flworExpr_in_exprSingleInternal3022);
                Expression flworExpr87 = flworExpr();
                state._fsp--;
                retval.result = flworExpr87;
                break;
            case 8:
                pushFollow(FOLLOW_ifExpr_in_exprSingleInternal3051);
                Expression ifExpr88 = ifExpr();
                state._fsp--;
                retval.result = ifExpr88;
                break;
            case 9:
                pushFollow(FOLLOW_instanceOfExpr_in_exprSingleInternal3083);
                Expression instanceOfExpr89 = instanceOfExpr();
                state._fsp--;
                retval.result = instanceOfExpr89;
                break;
            case 10:
                pushFollow(FOLLOW_intersectExceptExpr_in_exprSingleInternal3107);
                Expression intersectExceptExpr90 = intersectExceptExpr();
                state._fsp--;
                retval.result = intersectExceptExpr90;
                break;
            case 11:
                pushFollow(FOLLOW_multiplicitaveExpr_in_exprSingleInternal3126);
                Expression multiplicitaveExpr91 = multiplicitaveExpr();
                state._fsp--;
                retval.result = multiplicitaveExpr91;
                break;
            case 12:
                pushFollow(FOLLOW_orExpr_in_exprSingleInternal3145);
                Expression orExpr92 = orExpr();
                state._fsp--;
                retval.result = orExpr92;
                break;
            case 13:
                pushFollow(FOLLOW_pathExpr_in_exprSingleInternal3176);
                Expression pathExpr93 = pathExpr();
                state._fsp--;
                retval.result = pathExpr93;
                break;
            case 14:
                pushFollow(FOLLOW_quantifiedExpr_in_exprSingleInternal3205);
                Expression quantifiedExpr94 = quantifiedExpr();
                state._fsp--;
                retval.result = quantifiedExpr94;
                break;
            case 15:
                pushFollow(FOLLOW_rangeExpr_in_exprSingleInternal3228);
                Expression rangeExpr95 = rangeExpr();
                state._fsp--;
                retval.result = rangeExpr95;
                break;
            case 16:
                pushFollow(FOLLOW_relativePathExpr_in_exprSingleInternal3256);
                pathExp = relativePathExpr();
                state._fsp--;
                retval.result = pathExp == null ? null : pathExp.result;
                break;
            case 17:
                pushFollow(FOLLOW_treatExpr_in_exprSingleInternal3277);
                Expression treatExpr96 = treatExpr();
                state._fsp--;
                retval.result = treatExpr96;
                break;
            case 18:
                pushFollow(FOLLOW_typeswitchExpr_in_exprSingleInternal3305);
                Expression typeswitchExpr97 = typeswitchExpr();
                state._fsp--;
                retval.result = typeswitchExpr97;
                break;
            case 19:
                pushFollow(FOLLOW_unaryExpr_in_exprSingleInternal3328);
                Expression unaryExpr98 = unaryExpr();
                state._fsp--;
                retval.result = unaryExpr98;
                break;
            case 20:
                pushFollow(FOLLOW_unionExpr_in_exprSingleInternal3356);
                Expression unionExpr99 = unionExpr();
                state._fsp--;
                retval.result = unionExpr99;
                break;
            case 21:
                pushFollow(FOLLOW_validateExpr_in_exprSingleInternal3384);
                Expression validateExpr100 = validateExpr();
                state._fsp--;
                retval.result = validateExpr100;
                break;
            case 22:
                pushFollow(FOLLOW_extensionExpr_in_exprSingleInternal3409);
                Expression extensionExpr101 = extensionExpr();
                state._fsp--;
                retval.result = extensionExpr101;
                break;
            case 23:
                pushFollow(FOLLOW_insertExpr_in_exprSingleInternal3433);
                Expression insertExpr102 = insertExpr();
                state._fsp--;
                retval.result = insertExpr102;
                break;
            case 24:
                pushFollow(FOLLOW_deleteExpr_in_exprSingleInternal3460);
                Expression deleteExpr103 = deleteExpr();
                state._fsp--;
                retval.result = deleteExpr103;
                break;
            case 25:
                pushFollow(FOLLOW_replaceExpr_in_exprSingleInternal3487);
                Expression replaceExpr104 = replaceExpr();
                state._fsp--;
                retval.result = replaceExpr104;
                break;
            case 26:
                pushFollow(FOLLOW_renameExpr_in_exprSingleInternal3513);
                Expression renameExpr105 = renameExpr();
                state._fsp--;
                retval.result = renameExpr105;
                break;
            case 27:
                pushFollow(FOLLOW_transformExpr_in_exprSingleInternal3540);
                Expression transformExpr106 = transformExpr();
                state._fsp--;
                retval.result = transformExpr106;
                break;
            case 28:
                pushFollow(FOLLOW_blockExpr_in_exprSingleInternal3572);
                XQueryCompiler.blockExpr_return blockExpr107 = blockExpr();
                state._fsp--;
                retval.result = blockExpr107 == null ? null : blockExpr107.result;
                break;
            case 29:
                pushFollow(FOLLOW_assignmentExpr_in_exprSingleInternal3600);
                Expression assignmentExpr108 = assignmentExpr();
                state._fsp--;
                retval.result = assignmentExpr108;
                break;
            case 30:
                pushFollow(FOLLOW_whileExpr_in_exprSingleInternal3625);
                Expression whileExpr109 = whileExpr();
                state._fsp--;
                retval.result = whileExpr109;
                break;
            case 31:
                pushFollow(FOLLOW_exitExpr_in_exprSingleInternal3659);
                Expression exitExpr110 = exitExpr();
                state._fsp--;
                retval.result = exitExpr110;
                break;
            case 32:
                pushFollow(FOLLOW_tryCatchExpr_in_exprSingleInternal3688);
                Expression tryCatchExpr111 = tryCatchExpr();
                state._fsp--;
                retval.result = tryCatchExpr111;
                break;
            case 33:
                pushFollow(FOLLOW_evalExpr_in_exprSingleInternal3713);
                Expression evalExpr112 = evalExpr();
                state._fsp--;
                retval.result = evalExpr112;
                break;
            case 34:
                pushFollow(FOLLOW_simpleMapExpr_in_exprSingleInternal3742);
                Expression simpleMapExpr113 = simpleMapExpr();
                state._fsp--;
                retval.result = simpleMapExpr113;
                break;
            case 35:
                pushFollow(FOLLOW_switchExpr_in_exprSingleInternal3766);
                Expression switchExpr114 = switchExpr();
                state._fsp--;
                retval.result = switchExpr114;
                break;
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }

    final public Expression flworExpr() throws RecognitionException {
        Expression result = null;
        XQueryAST flwor = null;
        List<GeneralFLWGDORExpression.Clause> flworClauses = new ArrayList();
        GeneralFLWGDORExpression flworExpr = null;
        Context parent = this.currentContext();
        if (!m_origCtx.isDebuggerMode()) 
            this.pushContext();
        try {
            flwor = (XQueryAST) match(input, 299,
                    FOLLOW_FLWOR_EXPR_in_flworExpr3819);
            match(input, 2, null);
            pushFollow(FOLLOW_flworClauses_in_flworExpr3821);
            flworClauses(flworClauses);
            state._fsp--;
            pushFollow(FOLLOW_returnClause_in_flworExpr3826);
            Expression returnClause117 = returnClause();
            state._fsp--;
            match(input, 3, null);
            // drop the contexts pushed while reading the clauses
            while (currentContext() != parent)
                popContext();
            flworExpr = new GeneralFLWGDORExpression(this.currentContext(),
                    flworClauses, returnClause117);
            result = flworExpr;
            setExprAndLoc(flwor, flworExpr);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return result;
    }

    final public void flworClauses(List<GeneralFLWGDORExpression.Clause> flworClauses)
            throws RecognitionException {
        try {
            // the first clause must be a for or a let clause
            int alt37 = 2;
            switch (input.LA(1)) {
            case 300:
                alt37 = 1;
                break;
            case 311:
                alt37 = 2;
                break;
            default:
                throw new NoViableAltException("", 37, 0, input);
            }
            switch (alt37) {
            case 1:
                pushFollow(FOLLOW_forClause_in_flworClauses3861);
                forClause(flworClauses);
                state._fsp--;
                break;
            case 2:
                pushFollow(FOLLOW_letClause_in_flworClauses3866);
                letClause(flworClauses);
                state._fsp--;
                break;
            }
            while (true) {
                int alt38 = 6;
                switch (input.LA(1)) {
                case 311:
                    alt38 = 2;
                    break;
                case 372:
                    alt38 = 3;
                    break;
                case 614:
                    alt38 = 4;
                    break;
                case 322:
                    alt38 = 5;
                    break;
                case 300:
                    alt38 = 1;
                    break;
                }
                switch (alt38) {
                case 1:
                    pushFollow(FOLLOW_forClause_in_flworClauses3879);
                    forClause(flworClauses);
                    state._fsp--;
                    break;
                case 2:
                    pushFollow(FOLLOW_letClause_in_flworClauses3884);
                    letClause(flworClauses);
                    state._fsp--;
                    break;
                case 3:
                    pushFollow(FOLLOW_whereClause_in_flworClauses3889);
                    whereClause(flworClauses);
                    state._fsp--;
                    break;
                case 4:
                    pushFollow(FOLLOW_groupByClause_in_flworClauses3894);
                    groupByClause(flworClauses);
                    state._fsp--;
                    break;
                case 5:
                    pushFollow(FOLLOW_orderByClause_in_flworClauses3898);
                    orderByClause(flworClauses);
                    state._fsp--;
                    break;
                default:
                    return;
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
    }

    final public Expression returnClause() throws RecognitionException {
        Expression result = null;
        Expression exprSingle118 = null;
        try {
            match(input, 344, FOLLOW_RETURN_CLAUSE_in_returnClause3933);
            match(input, 2, null);
            pushFollow(FOLLOW_exprSingle_in_returnClause3937);
            XQueryCompiler.exprSingle_return exprSingleRet = exprSingle();
            state._fsp--;
            match(input, 3, null);
            exprSingle118 = exprSingleRet == null ? null : exprSingleRet.result;
            result = exprSingle118;
            setExprAndLoc(exprSingleRet == null ? null
                    : (XQueryAST) exprSingleRet.start, result);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return result;
    }

}
