package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstructionMode;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.ExpressionCategory;
import oracle.xml.xquery.compiler.ExternalVariable;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.compiler.Variable;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.MismatchedSetException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.ExternalImplementationDetails;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.operators.Routine;
import oracle.xml.xquery.operators.Signature;
import oracle.xml.xquery.operators.UserDefinedFunction;
import oracle.xml.xquery.operators.XQueryImplementationDetails;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.xqjimpl.OXQCAnnotations;
import oracle.xml.xquery.xqjimpl.OXQCFunctionMetaData;
import oracle.xml.xquery.xqjimpl.OXQCOptions;
import oracle.xml.xquery.xqjimpl.OXQCXQuerySequenceType;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class exprSingle_return extends TreeRuleReturnScope {
        public Expression result;
    }

    public static class qNameResolve_return extends TreeRuleReturnScope {
        public QNameToken result;
    }
    public static final BitSet FOLLOW_VAR_DECL_in_varDecl1673 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_annotations_in_varDecl1686 = new BitSet(new long[]{4096L, 0L,
            4611686018427387904L, 0L, 0L, 1125899906842624L});
    public static final BitSet FOLLOW_varRefTypeDecl_in_varDecl1720 = new BitSet(new long[]{18120501649998896L,
            536871682L, 35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1734 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTERNAL_in_varDecl1741 = new BitSet(new long[]{18120501649998904L, 536871680L,
            35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
            74835510165504L});
    public static final BitSet FOLLOW_exprSingle_in_varDecl1746 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_assignedVarRef_in_varRefTypeDecl1786 = new BitSet(new long[]{2L, 0L, 0L, 0L, 0L,
            1099511627776L});
    public static final BitSet FOLLOW_typeDeclaration_in_varRefTypeDecl1791 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_VAR_REF_in_assignedVarRef1835 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_qNameResolve_in_assignedVarRef1839 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1872 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_preserveOrStrip_in_constructionDecl1876 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_PRESERVE_in_preserveOrStrip1913 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_STRIP_in_preserveOrStrip1919 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FUNCTION_DECL_in_functionDecl1953 = new BitSet(new long[]{4L});
    public static final BitSet FOLLOW_functionDeclCommon_in_functionDecl1968 = new BitSet(new long[]{0L, 2L, 0L,
            1152921504606846976L, 137438953472L});
    public static final BitSet FOLLOW_functionDeclBody_in_functionDecl2001 = new BitSet(new long[]{8L});
    public static final BitSet FOLLOW_EXTERNAL_in_functionDecl2039 = new BitSet(new long[]{8L});

    public final void varDecl() throws RecognitionException {
        XQueryAST assignability = null;
        XQueryAST externalMarker = null;
        exprSingle_return initExpr = null;
        exprSingle_return defaultExpr = null;
        try {
            match(input, 369, FOLLOW_VAR_DECL_in_varDecl1673);
            match(input, 2, null);
            pushFollow(FOLLOW_annotations_in_varDecl1686);
            OXQCAnnotations annotations = annotations('\u0004');
            state._fsp--;
            // optional assignable / unassignable keyword
            int alt = 2;
            int lookahead = input.LA(1);
            if (lookahead == 12 || lookahead == 190) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    assignability = (XQueryAST) input.LT(1);
                    if (input.LA(1) != 12 && input.LA(1) != 190) {
                        throw new MismatchedSetException(null, input);
                    }
                    input.consume();
                    state.errorRecovery = false;
                    break;
                default:
                    break;
            }
            pushFollow(FOLLOW_varRefTypeDecl_in_varDecl1720);
            varRefTypeDecl_return varRefTypeDecl = varRefTypeDecl();
            state._fsp--;
            int next = input.LA(1);
            int valueAlt;
            if (next >= 4 && next <= 5 || next == 10 || next == 28 || next == 39 || next >= 45 && next <= 46
                    || next == 54 || next >= 72 && next <= 73 || next == 93 || next == 135
                    || next >= 138 && next <= 139 || next == 164 || next == 173 || next >= 239 && next <= 242
                    || next == 245 || next == 250 || next == 252 || next >= 256 && next <= 257
                    || next >= 263 && next <= 266 || next == 268 || next >= 270 && next <= 271 || next == 273
                    || next >= 285 && next <= 286 || next == 288 || next == 291 || next >= 294 && next <= 295
                    || next >= 297 && next <= 299 || next == 302 || next == 304 || next >= 306 && next <= 307
                    || next == 310 || next == 317 || next == 323 || next == 326 || next >= 330 && next <= 331
                    || next == 339 || next >= 342 && next <= 343 || next >= 355 && next <= 356 || next == 358
                    || next >= 361 && next <= 366 || next == 368 || next == 370 || next == 374 || next == 612
                    || next == 618 || next == 622) {
                valueAlt = 1;
            } else {
                if (next != 65) {
                    throw new NoViableAltException("", 24, 0, input);
                }
                valueAlt = 2;
            }
            switch (valueAlt) {
                case 1:
                    pushFollow(FOLLOW_exprSingle_in_varDecl1734);
                    initExpr = exprSingle();
                    state._fsp--;
                    break;
                case 2:
                    {
                        externalMarker = (XQueryAST) match(input, 65, FOLLOW_EXTERNAL_in_varDecl1741);
                        // optional default value of the external variable
                        int defaultAlt = 2;
                        int afterExternal = input.LA(1);
                        if (afterExternal >= 4 && afterExternal <= 5 || afterExternal == 10 || afterExternal == 28
                                || afterExternal == 39 || afterExternal >= 45 && afterExternal <= 46
                                || afterExternal == 54 || afterExternal >= 72 && afterExternal <= 73
                                || afterExternal == 93 || afterExternal == 135
                                || afterExternal >= 138 && afterExternal <= 139 || afterExternal == 164
                                || afterExternal == 173 || afterExternal >= 239 && afterExternal <= 242
                                || afterExternal == 245 || afterExternal == 250 || afterExternal == 252
                                || afterExternal >= 256 && afterExternal <= 257
                                || afterExternal >= 263 && afterExternal <= 266 || afterExternal == 268
                                || afterExternal >= 270 && afterExternal <= 271 || afterExternal == 273
                                || afterExternal >= 285 && afterExternal <= 286 || afterExternal == 288
                                || afterExternal == 291 || afterExternal >= 294 && afterExternal <= 295
                                || afterExternal >= 297 && afterExternal <= 299 || afterExternal == 302
                                || afterExternal == 304 || afterExternal >= 306 && afterExternal <= 307
                                || afterExternal == 310 || afterExternal == 317 || afterExternal == 323
                                || afterExternal == 326 || afterExternal >= 330 && afterExternal <= 331
                                || afterExternal == 339 || afterExternal >= 342 && afterExternal <= 343
                                || afterExternal >= 355 && afterExternal <= 356 || afterExternal == 358
                                || afterExternal >= 361 && afterExternal <= 366 || afterExternal == 368
                                || afterExternal == 370 || afterExternal == 374 || afterExternal == 612
                                || afterExternal == 618 || afterExternal == 622) {
                            defaultAlt = 1;
                        }
                        switch (defaultAlt) {
                            case 1:
                                pushFollow(FOLLOW_exprSingle_in_varDecl1746);
                                defaultExpr = exprSingle();
                                state._fsp--;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    break;
            }
            match(input, 3, null);
            boolean hasErrors = false;
            boolean assignable = false;
            if (assignability != null) {
                if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION) {
                    assignable = assignability.getType() == 12;
                } else {
                    reportRecoverableError(assignability,
                            XQueryStaticException.INVAL_EXPR.create(createLocation(assignability),
                            new Object[]{assignability != null ? assignability.getText() : null}));
                    hasErrors = true;
                }
            }
            XQueryAST declStart = varRefTypeDecl != null ? (XQueryAST) varRefTypeDecl.start : null;
            Pair nameAndType = varRefTypeDecl != null ? varRefTypeDecl.result : null;
            QNameToken name = (QNameToken) nameAndType.first();
            if (name == null) {
                hasErrors = true;
            } else {
                try {
                    checkGlobalVariableName(name);
                } catch (XQueryException e) {
                    reportRecoverableError(declStart, e);
                    hasErrors = true;
                }
            }
            XQueryType type = (XQueryType) nameAndType.second();
            if (type == null) {
                type = XQueryType.ITEM_STAR;
            }
            boolean isPrivate = annotations != null && annotations.hasAnnotation(OXQCAnnotations.PRIVATE);
            Variable variable;
            if (externalMarker == null) {
                if (hasErrors) {
                    name = CompilerTools.newVariableName('\u0001');
                }
                ForLetVariable globalVar = new ForLetVariable(m_origCtx, name,
                        initExpr != null ? initExpr.result : null, '\u0001');
                globalVar.setDeclaredType(type);
                globalVar.setAssignable(assignable);
                globalVar.setGlobal(true);
                globalVar.setPublic(!isPrivate);
                if (!hasErrors) {
                    m_result.addGlobalVariable(globalVar);
                }
                variable = globalVar;
            } else {
                if (hasErrors) {
                    name = CompilerTools.newVariableName('\u0004');
                }
                ExternalVariable externalVar = createExtVar(name, type, assignable, !isPrivate);
                if (defaultExpr != null) {
                    // the default value is held in a hidden global variable, used when no binding exists
                    Expression defaultValue = defaultExpr != null ? defaultExpr.result : null;
                    QNameToken defaultName = CompilerTools.newVariableName('\u0001');
                    ForLetVariable defaultVar = new ForLetVariable(m_origCtx, defaultName, defaultValue, '\u0001');
                    defaultVar.setDeclaredType(type);
                    defaultVar.setGlobal(true);
                    m_result.addGlobalVariable(defaultVar);
                    addVariable(m_origCtx, defaultVar, declStart);
                    QNameToken bindingCheckName = CompilerTools.newVariableName('\u0004');
                    ExternalVariable bindingCheckVar = createExtVar(bindingCheckName, XQueryType.ITEM_STAR, false,
                            false);
                    bindingCheckVar.setBindingExistsOfVar(externalVar);
                    m_result.addExternalVariable(bindingCheckVar);
                    m_origCtx.declareExternalVariable(bindingCheckName, OXQCXQuerySequenceType.ITEM_STAR);
                    addVariable(m_origCtx, bindingCheckVar, declStart);
                    externalVar.setDefaultValue(defaultName, bindingCheckVar);
                }
                if (!hasErrors) {
                    m_result.addExternalVariable(externalVar);
                    m_origCtx.declareExternalVariable(name, OXQCXQuerySequenceType.createType(type, m_origCtx));
                }
                variable = externalVar;
            }
            setExprAndLoc(declStart, variable);
            if (!hasErrors) {
                addVariable(m_origCtx, variable, declStart);
            }
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
    }

    public static class varRefTypeDecl_return extends TreeRuleReturnScope {
        public Pair result;
    }

    public final varRefTypeDecl_return varRefTypeDecl() throws RecognitionException {
        varRefTypeDecl_return result = new varRefTypeDecl_return();
        result.start = input.LT(1);
        XQueryType type = null;
        try {
            pushFollow(FOLLOW_assignedVarRef_in_varRefTypeDecl1786);
            assignedVarRef_return varRef = assignedVarRef();
            state._fsp--;
            int alt = 2;
            if (input.LA(1) == 360) {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    pushFollow(FOLLOW_typeDeclaration_in_varRefTypeDecl1791);
                    type = typeDeclaration();
                    state._fsp--;
                    break;
                default:
                    break;
            }
            result.result = new Pair<>(varRef != null ? varRef.result : null, type);
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
        return result;
    }

    public static class assignedVarRef_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public final assignedVarRef_return assignedVarRef() throws RecognitionException {
        assignedVarRef_return result = new assignedVarRef_return();
        result.start = input.LT(1);
        result.result = null;
        try {
            match(input, 370, FOLLOW_VAR_REF_in_assignedVarRef1835);
            match(input, 2, null);
            pushFollow(FOLLOW_qNameResolve_in_assignedVarRef1839);
            qNameResolve_return qName = qNameResolve('\u0004');
            state._fsp--;
            match(input, 3, null);
            result.result = qName != null ? qName.result : null;
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
        return result;
    }

    public final void constructionDecl() throws RecognitionException {
        try {
            XQueryAST start = (XQueryAST) match(input, 272, FOLLOW_CONSTRUCTION_DECL_in_constructionDecl1872);
            match(input, 2, null);
            pushFollow(FOLLOW_preserveOrStrip_in_constructionDecl1876);
            int preserveOrStrip = preserveOrStrip();
            state._fsp--;
            match(input, 3, null);
            if (m_setConstructionMode) {
                reportRecoverableError(start,
                        addSourceLocationTo(XQueryStaticException.MULT_CONST_DECL.create(), start));
            }
            m_setConstructionMode = true;
            // 172 is the STRIP token type
            m_origCtx.setConstructionMode(preserveOrStrip == 172 ? ConstructionMode.STRIP : ConstructionMode.PRESERVE);
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
    }

    /** Returns the token type that was matched: 140 for PRESERVE, 172 for STRIP. */
    public final int preserveOrStrip() throws RecognitionException {
        int result = 0;
        try {
            int lookahead = input.LA(1);
            int alt;
            if (lookahead == 140) {
                alt = 1;
            } else {
                if (lookahead != 172) {
                    throw new NoViableAltException("", 26, 0, input);
                }
                alt = 2;
            }
            switch (alt) {
                case 1:
                    {
                        match(input, 140, FOLLOW_PRESERVE_in_preserveOrStrip1913);
                        result = 140;
                        break;
                    }
                case 2:
                    {
                        match(input, 172, FOLLOW_STRIP_in_preserveOrStrip1919);
                        result = 172;
                        break;
                    }
                default:
                    break;
            }
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
        return result;
    }

    public final void functionDecl() throws RecognitionException {
        XQueryAST externalMarker = null;
        Expression functionBody = null;
        int iniErrCount = m_result.getErrorCount();
        try {
            XQueryAST start = (XQueryAST) match(input, 303, FOLLOW_FUNCTION_DECL_in_functionDecl1953);
            match(input, 2, null);
            pushFollow(FOLLOW_functionDeclCommon_in_functionDecl1968);
            List declInfo = functionDeclCommon(false);
            state._fsp--;
            int lookahead = input.LA(1);
            int alt;
            if (lookahead != 252 && lookahead != 293) {
                if (lookahead != 65) {
                    throw new NoViableAltException("", 27, 0, input);
                }
                alt = 2;
            } else {
                alt = 1;
            }
            switch (alt) {
                case 1:
                    {
                        pushFollow(FOLLOW_functionDeclBody_in_functionDecl2001);
                        Expression body = functionDeclBody();
                        state._fsp--;
                        functionBody = body;
                        break;
                    }
                case 2:
                    externalMarker = (XQueryAST) match(input, 65, FOLLOW_EXTERNAL_in_functionDecl2039);
                    break;
                default:
                    break;
            }
            match(input, 3, null);
            QNameToken name = (QNameToken) declInfo.get(0);
            List params = (List) declInfo.get(1);
            XQueryType returnType = (XQueryType) declInfo.get(2);
            int errCount = (Integer) declInfo.get(4);
            ExpressionCategory category = (ExpressionCategory) declInfo.get(5);
            OXQCAnnotations annotations = (OXQCAnnotations) declInfo.get(6);
            // errors in the function header prevent the declaration; errors in the body only mark it
            boolean resultHasErrors = errCount > iniErrCount;
            boolean hasErrors = m_result.getErrorCount() > errCount;
            List paramQNameList = new ArrayList<>();
            if (!resultHasErrors) {
                try {
                    List paramTypeList = new ArrayList<>();
                    for (Variable param : (List<Variable>) params) {
                        paramQNameList.add(param.getName());
                        paramTypeList.add(param.returnType(false));
                    }
                    Pair signatureSpec = new Pair<>(paramQNameList, paramTypeList);
                    Signature signature = new Signature(signatureSpec, returnType);
                    Operator operator;
                    if (externalMarker != null) {
                        Routine routine = createRoutine(name, signature, category,
                                new ExternalImplementationDetails(), m_optionDecls, annotations,
                                createLocation(start));
                        m_result.addExternalFunction(routine);
                        m_origCtx.declareExternalFunction(new OXQCFunctionMetaData(routine,
                                new OXQCOptions(m_optionDecls), annotations));
                        operator = routine;
                    } else if (m_origCtx.getLanguageProfile() == LanguageProfile.SCRIPTING_EXTENSION
                            && ExpressionCategory.S_UPDATING_SEQUENTIAL.contains(category)
                            || m_origCtx.isDebuggerMode()) {
                        XQueryImplementationDetails details = new XQueryImplementationDetails(params, functionBody);
                        if (hasErrors) {
                            details.setHasErrors(true);
                        }
                        Routine routine = createRoutine(name, signature, category, details, m_optionDecls,
                                annotations, createLocation(start));
                        m_result.addFunction(routine);
                        operator = routine;
                    } else {
                        UserDefinedFunction function = createUserDefinedFunction(name, signature, category, params,
                                functionBody, m_optionDecls, annotations, createLocation(start));
                        if (hasErrors) {
                            function.setHasErrors(true);
                        }
                        m_result.addFunction(function);
                        operator = function;
                    }
                    m_origCtx.getOperatorManager().addOperator(operator);
                } catch (XQueryException e) {
                    reportRecoverableError(start, e);
                }
            }
            popContext();
        } catch (RecognitionException e) {
            reportError(e);
            recover(input, e);
        }
    }
}
