package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import oracle.xml.xquery.compiler.BoundarySpacePolicy;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NodeConstructor;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.exceptions.XQueryTypeWarning;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.tokens.UntypedAtomicToken;
import oracle.xml.xquery.util.Pair;
import oracle.xml.xquery.util.StringTools;

public class XQueryCompiler extends XQueryCompilerBase {
    public static class enclosedExpr_return extends TreeRuleReturnScope {
        public Expression result;
    };
    public static class qName_return extends TreeRuleReturnScope {
        public String result;
    };
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10084 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_dirAttributeNamespace_in_dirAttributeList10095 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x000000000A000000L });
    public static final BitSet FOLLOW_dirAttribute_in_dirAttributeList10111 = new BitSet(
            new long[] { 0x0000000000000008L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000002000000L });
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10151 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_qName_in_dirAttributeNamespace10155 = new BitSet(
            new long[] { 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000010000000L });
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttributeNamespace10159 = new BitSet(
            new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_DIR_ATTRIBUTE_in_dirAttribute10200 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_qName_in_dirAttribute10204 = new BitSet(new long[] { 0x0000000000000000L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000000010000000L });
    public static final BitSet FOLLOW_dirAttributeValue_in_dirAttribute10208 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue10251 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attrValueContent_in_dirAttributeValue10256 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_enclosedExpr_in_attrValueContent10306 = new BitSet(new long[] { 0x0000000000000002L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000080000L });
    public static final BitSet FOLLOW_commonContentCharSeq_in_attrValueContent10343 = new BitSet(new long[] { 0x0000000000000002L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002000080000L });
    public static final BitSet FOLLOW_CHAR_SEQ_in_commonContentCharSeq10406 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_CHAR_REF_in_commonContentCharSeq10456 = new BitSet(new long[] { 0x0000002400000008L });
    public static final BitSet FOLLOW_CHAR_in_commonContentCharSeq10480 = new BitSet(new long[] { 0x0000002400000008L });
    public static final BitSet FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent10582 = new BitSet(
            new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_commonContentCharSeq_in_dirElemContent10643 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_cDataSection_in_dirElemContent10684 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_directConstructor_in_dirElemContent10706 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public static final BitSet FOLLOW_enclosedExpr_in_dirElemContent10728 = new BitSet(new long[] { 0x0000000000000008L,
            0x0000000000000000L, 0x0000000000000000L, 0x0000000000000000L, 0x0000002160080020L });
    public final int dirAttributeList(LinkedHashMap<QNameToken, Expression> exprs) throws RecognitionException {
        int nsDeclCount = 0;
        try {
            {
                match(input, 282, FOLLOW_DIR_ATTRIBUTE_LIST_in_dirAttributeList10084)
                ;
                if (input.LA(1) == 2) {
                    match(input, 2, null);
                    loop2: do {
                        int alt2 = 2;
                        int LA2_0 = input.LA(1);
                        if ((LA2_0 == 283)) {
                            alt2 = 1;
                        }
                        switch (alt2) {
                            case 1:
                            {
                                pushFollow(FOLLOW_dirAttributeNamespace_in_dirAttributeList10095);
                                dirAttributeNamespace(nsDeclCount);
                                state._fsp--;
                                nsDeclCount++;
                            }
                                break;
                            default:
                                break loop2;
                        }
                    } while (true);
                    loop3: do {
                        int alt3 = 2;
                        int LA3_0 = input.LA(1);
                        if ((LA3_0 == 281)) {
                            alt3 = 1;
                        }
                        switch (alt3) {
                            case 1:
                            {
                                pushFollow(FOLLOW_dirAttribute_in_dirAttributeList10111);
                                dirAttribute(exprs);
                                state._fsp--;
                            }
                                break;
                            default:
                                break loop3;
                        }
                    } while (true);
                    match(input, 3, null);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return nsDeclCount;
    }
    public final void dirAttributeNamespace(int nsCount) throws RecognitionException {
        XQueryAST DIR_ATTRIBUTE_NAMESPACE2 = null;

        qName_return qName3 = null;
        dirAttributeValue_return dirAttrValue4 = null;
        try {
            {
                DIR_ATTRIBUTE_NAMESPACE2 = (XQueryAST) match(input, 283,
                        FOLLOW_DIR_ATTRIBUTE_NAMESPACE_in_dirAttributeNamespace10151);
                match(input, 2, null);
                pushFollow(FOLLOW_qName_in_dirAttributeNamespace10155);
                qName3 = qName();
                state._fsp--;
                pushFollow(FOLLOW_dirAttributeValue_in_dirAttributeNamespace10159);
                dirAttrValue4 = dirAttributeValue(true);
                state._fsp--;
                match(input, 3, null);
                if (nsCount == 0) {
                    pushContext(true);
                }
                String qname = (qName3 != null ? qName3.result : null);
                List<Pair<Expression, Boolean>> exprs = (dirAttrValue4 != null ? dirAttrValue4.result : null);
                String prefix = CompilerTools.extractPrefixFromQName(qname);
                String local = CompilerTools.extractLocalFromQName(qname);
                boolean error = false;
                String uri = null;
                if (exprs.isEmpty()) {
                    uri = "";
                } else if ((exprs.size() != 1) || !exprs.get(0).second()) {
                    error = true;
                    reportRecoverableError(DIR_ATTRIBUTE_NAMESPACE2, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING
                            .create(), DIR_ATTRIBUTE_NAMESPACE2));
                } else { // expr is exactly a string constant
                    Token value = ((ConstantExpression) exprs.get(0).first()).getValue();
                    if (value.getKind() != 1025) {
                        error = true;
                        reportRecoverableError(DIR_ATTRIBUTE_NAMESPACE2, addSourceLocationTo(XQueryStaticException.NS_DECL_ATTR_NOT_STRING
                                .create(), DIR_ATTRIBUTE_NAMESPACE2));
                    } else {
                        uri = ((UntypedAtomicToken) value).getStringValue();
                    }
                }
                if (!error && prefix != null && uri.isEmpty()) {
                    error = true;
                    reportRecoverableError((dirAttrValue4 != null ? ((XQueryAST) dirAttrValue4.start) : null), addSourceLocationTo(XQueryStaticException.EMPTY_NAMESPACE_DECL
                            .create(local), (dirAttrValue4 != null ? ((XQueryAST) dirAttrValue4.start) : null)));
                }
                if (!error //
                        && (("xml".equals(local) && !"http://www.w3.org/XML/1998/namespace".equals(uri)) || (!"xml".equals(local) && "http://www.w3.org/XML/1998/namespace"
                                .equals(uri)) || ("xmlns".equals(local) && prefix != null) || ("http://www.w3.org/2000/xmlns/")
                                .equals(uri))) {
                    error = true;
                    reportRecoverableError(DIR_ATTRIBUTE_NAMESPACE2, XQueryStaticException.XML_NS_PFX_REDEF.create(createLocation(DIR_ATTRIBUTE_NAMESPACE2), new Object[0]));
                }
                if (!error) {
                    // xmlns:p declares prefix p; a plain xmlns keeps the null (default) prefix
                    if (prefix != null) {
                        prefix = local;
                    }
                    if (currentContext().getNamespaceContext().getNamespaceLocal(prefix) == null) {
                        currentContext().getNamespaceContext().addNamespace(prefix, uri);
                    } else {
                        reportRecoverableError((qName3 != null ? ((XQueryAST) qName3.start) : null), XQueryStaticException.DUP_NS_ATTS_DECL
                                .create(createLocation((qName3 != null ? ((XQueryAST) qName3.start) : null)), new Object[] { qname }));
                    }
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return;
    }
    public final void dirAttribute(LinkedHashMap<QNameToken, Expression> exprs) throws RecognitionException {
        XQueryAST DIR_ATTRIBUTE5 = null;

        qName_return qName6 = null;
        dirAttributeValue_return dirAttrValue7 = null;
        try {
            {
                DIR_ATTRIBUTE5 = (XQueryAST) match(input, 281, FOLLOW_DIR_ATTRIBUTE_in_dirAttribute10200);
                match(input, 2, null);
                pushFollow(FOLLOW_qName_in_dirAttribute10204);
                qName6 = qName();
                state._fsp--;
                pushFollow(FOLLOW_dirAttributeValue_in_dirAttribute10208);
                dirAttrValue7 = dirAttributeValue(false);
                state._fsp--;
                match(input, 3, null);
                List<Pair<Expression, Boolean>> exprList = (dirAttrValue7 != null ? dirAttrValue7.result : null);
                String rawQName = (qName6 != null ? qName6.result : null);
                QNameToken qname;
                try {
                    qname = currentContext().getNamespaceContext().resolveQName(rawQName, null);
                } catch (XQueryException xqe) {
                    qname = currentContext().getTokenFactory().createQName(rawQName);
                    reportRecoverableError((qName6 != null ? ((XQueryAST) qName6.start) : null), addSourceLocationTo(xqe, (qName6 != null ? ((XQueryAST) qName6.start)
                            : null)));
                }
                if (exprs.containsKey(qname)) {
                    XQueryException xqe = XQueryStaticException.DUP_ATTR_NAME.create(qname.serialize());
                    reportRecoverableError((qName6 != null ? ((XQueryAST) qName6.start) : null), addSourceLocationTo(xqe, (qName6 != null ? ((XQueryAST) qName6.start) : null)));
                }

                List<Expression> newExprList = new ArrayList<Expression>(exprList.size());
                List<Boolean> newFlagList = new ArrayList<Boolean>(exprList.size());
                Expression qnameExpr = new ConstantExpression(currentContext(), qname);
                setExprAndLoc((qName6 != null ? ((XQueryAST) qName6.start) : null), qnameExpr);
                newExprList.add(qnameExpr);
                newFlagList.add(true);
                for (Pair<Expression, Boolean> p : exprList) {
                    newExprList.add(p.first());
                    newFlagList.add(p.second());
                }
                Expression expr = new NodeConstructor(currentContext(), newExprList, '\u0002',
                        false, newFlagList);
                setExprAndLoc(DIR_ATTRIBUTE5, expr);
                exprs.put(qname, expr);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return;
    }
    public static class dirAttributeValue_return extends TreeRuleReturnScope {
        public List<Pair<Expression, Boolean>> result;
    };
    public final dirAttributeValue_return dirAttributeValue(boolean isNamespaceDecl) throws RecognitionException {
        dirAttributeValue_return retval = new dirAttributeValue_return();
        retval.start = input.LT(1);
        List<Pair<Expression, Boolean>> result = null;
        retval.result = new ArrayList<Pair<Expression, Boolean>>(0);

        try {
            {
                match(input, 284, FOLLOW_DIR_ATTR_VALUE_in_dirAttributeValue10251);
                if (input.LA(1) == 2) {
                    match(input, 2, null);
                    pushFollow(FOLLOW_attrValueContent_in_dirAttributeValue10256);
                    result = attrValueContent(isNamespaceDecl);
                    state._fsp--;
                    retval.result = result;
                    match(input, 3, null);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }
    // $ANTLR end "dirAttributeValue"
    // $ANTLR start "attrValueContent"
    public final List<Pair<Expression, Boolean>> attrValueContent(boolean isNamespaceDecl) throws RecognitionException {
        List<XQuerySourceLocation> textLocs = new ArrayList<XQuerySourceLocation>();
        List<Pair<Expression, Boolean>> result = new ArrayList<Pair<Expression, Boolean>>();
        try {
            {
                loop6: do {
                    int alt6 = 3;
                    int LA6_0 = input.LA(1);
                    if ((LA6_0 == 293)) {
                        alt6 = 1;
                    } else if ((LA6_0 == 275)) {
                        alt6 = 2;
                    }
                    switch (alt6) {
                        case 1:
                        {
                            pushFollow(FOLLOW_enclosedExpr_in_attrValueContent10306);
                            enclosedExpr_return enclosedExpr9 = enclosedExpr();
                            state._fsp--;
                            Expression expr = (enclosedExpr9 != null ? enclosedExpr9.result : null);
                            if (expr != null) {
                                result.add(Pair.of(expr, false));
                            }
                        }
                            break;
                        case 2:
                        {
                            pushFollow(FOLLOW_commonContentCharSeq_in_attrValueContent10343);
                            commonContentCharSeq_return commonContentCharSeq8 = commonContentCharSeq(textLocs);
                            state._fsp--;
                            String text = normalizeAttributeValue((commonContentCharSeq8 != null ? commonContentCharSeq8.chars : null),
                                    (commonContentCharSeq8 != null ? commonContentCharSeq8.isWhitespace : null));
                            if (!isNamespaceDecl && warnUntypedAtomicInNodeConstr()) {
                                XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR
                                        .raise(m_origCtx.getWarningListener(), textLocs.get(0));
                            }
                            result.add(Pair.<Expression, Boolean> of(new ConstantExpression(currentContext(),
                                    m_origCtx.getTokenFactory().createUntypedAtomic(text)), true));
                        }
                            break;
                        default:
                            break loop6;
                    }
                } while (true);
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return result;
    }
    // $ANTLR end "attrValueContent"
    public static class commonContentCharSeq_return extends TreeRuleReturnScope {
        public List<String> chars;
        public List<Boolean> isWhitespace;
    };
    public final commonContentCharSeq_return commonContentCharSeq(List<XQuerySourceLocation> loc) throws RecognitionException {
        commonContentCharSeq_return retval = new commonContentCharSeq_return();
        retval.start = input.LT(1);
        XQueryAST CHAR10 = null;
        List<String> chars = new ArrayList<String>();
        retval.chars = chars;
        retval.isWhitespace = new ArrayList<Boolean>();
        boolean onlyWhites = false;

        try {
            match(input, 275, FOLLOW_CHAR_SEQ_in_commonContentCharSeq10406);
            match(input, 2, null);
            int cnt5 = 0;
            loop5: do {
                int alt5 = 2;
                int LA5_0 = input.LA(1);
                if ((LA5_0 == 34 || LA5_0 == 37)) {
                    alt5 = 1;
                }
                switch (alt5) {
                    case 1:
                    {
                        int alt4 = 2;
                        int LA4_0 = input.LA(1);
                        if ((LA4_0 == 37)) {
                            alt4 = 1;
                        } else if ((LA4_0 == 34)) {
                            alt4 = 2;
                        } else {
                            NoViableAltException nvae = new NoViableAltException("", 103, 0, input);
                            throw nvae;

                        }
                        switch (alt4) {
                            case 1:
                            {
                                CHAR10 = (XQueryAST) match(input, 37, FOLLOW_CHAR_REF_in_commonContentCharSeq10456);
                                onlyWhites = false;
                            }
                                break;
                            case 2:
                            {
                                CHAR10 = (XQueryAST) match(input, 34, FOLLOW_CHAR_in_commonContentCharSeq10480);
                                onlyWhites = StringTools.onlyWhites((CHAR10 != null ? CHAR10.getText() : null));
                            }
                                break;

                        }

                        chars.add((CHAR10 != null ? CHAR10.getText() : null));
                        retval.isWhitespace.add(onlyWhites);
                        if (warnUntypedAtomicInNodeConstr()) {
                            if (loc.size() == 0) {
                                loc.add(createLocation(CHAR10));
                            }
                        }
                    }
                        break;

                    default:
                        if (cnt5 >= 1)
                            break loop5;
                        EarlyExitException eee = new EarlyExitException(104, input);
                        throw eee;
                }
                cnt5++;
            } while (true);

            match(input, 3, null);
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return retval;
    }
    // $ANTLR end "commonContentCharSeq"
    public final void dirElemContent(List<Expression> result, List<Boolean> isEnclosed) throws RecognitionException {
        Expression expr = null;
        boolean isConstructor = false;
        List<XQuerySourceLocation> textLocs = new ArrayList<XQuerySourceLocation>();
        Expression prevWS = null;
        DirElemContentState prevState = DirElemContentState.DEFAULT;

        try {
            {
                match(input, 287, FOLLOW_DIR_ELEM_CONTENT_in_dirElemContent10582);
                if (input.LA(1) == 2) {
                    match(input, 2, null);
                    loop8: do {
                        int alt8 = 2;
                        int LA8_0 = input.LA(1);
                        if (((LA8_0 == 261) || (LA8_0 == 275) ||
                                (LA8_0 >= 285 && LA8_0 <= 286) ||
                                LA8_0 == 288 || LA8_0 == 293)) {
                            alt8 = 1;
                        }
                        switch (alt8) {
                            case 1:
                            {
                                int alt7 = 0;
                                switch (input.LA(1)) {
                                    case 275: {
                                        alt7 = 1;
                                        break;
                                    }
                                    case 285:
                                    case 286:
                                    case 288: {
                                        alt7 = 3;
                                        break;
                                    }
                                    case 261: {
                                        alt7 = 2;
                                        break;
                                    }
                                    case 293: {
                                        alt7 = 4;
                                        break;
                                    }
                                    default:
                                        NoViableAltException nvae =
                                                new NoViableAltException("", 105, 0, input);

                                        throw nvae;
                                }
                                switch (alt7) {
                                    case 1:
                                    {
                                        pushFollow(FOLLOW_commonContentCharSeq_in_dirElemContent10643);
                                        commonContentCharSeq_return commonContentCharSeq11 = commonContentCharSeq(textLocs);
                                        state._fsp--;
                                        String text = concat((commonContentCharSeq11 != null ? commonContentCharSeq11.chars
                                                : null));
                                        if (warnUntypedAtomicInNodeConstr()) {
                                            XQueryTypeWarning.UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR
                                                    .raise(m_origCtx.getWarningListener(), textLocs.get(0));
                                        }
                                        Expression exprText = new ConstantExpression(currentContext(),
                                                m_origCtx.getTokenFactory().createUntypedAtomic(text));
                                        List<Expression> args = new ArrayList<Expression>(1);
                                        args.add(exprText);
                                        expr = new NodeConstructor(currentContext(), args, '\u0005');
                                        isConstructor = true;
                                        if ((m_origCtx.getBoundarySpacePolicy() == BoundarySpacePolicy.STRIP) &&
                                                prevState != DirElemContentState.CDATA &&
                                                allTrue((commonContentCharSeq11 != null ? commonContentCharSeq11.isWhitespace
                                                        : null))) {
                                            prevWS = expr;
                                            expr = null;
                                            prevState = DirElemContentState.WHITESPACE;
                                        } else {
                                            prevState = DirElemContentState.DEFAULT;
                                        }
                                    }
                                        break;
                                    case 2:
                                    {
                                        pushFollow(FOLLOW_cDataSection_in_dirElemContent10684);
                                        expr = cDataSection();
                                        state._fsp--;
                                        if (prevState == DirElemContentState.WHITESPACE)
                                            result.add(prevWS);
                                        prevWS = expr;
                                        isConstructor = true;
                                        prevState = DirElemContentState.CDATA;
                                    }
                                        break;
                                    case 3:
                                    {
                                        pushFollow(FOLLOW_directConstructor_in_dirElemContent10706);
                                        expr = directConstructor();
                                        state._fsp--;
                                        isConstructor = true;
                                        prevState = DirElemContentState.DEFAULT;
                                    }
                                        break;
                                    case 4:
                                    {
                                        pushFollow(FOLLOW_enclosedExpr_in_dirElemContent10728);
                                        enclosedExpr_return enclosedExpr12 = enclosedExpr();
                                        state._fsp--;
                                        expr = (enclosedExpr12 != null ? enclosedExpr12.result : null);
                                        isConstructor = false;
                                        prevState = DirElemContentState.DEFAULT;
                                    }
                                        break;
                                }
                                if (expr != null) {
                                    result.add(expr);
                                    isEnclosed.add(isConstructor);
                                }
                            }
                                break;
                            default:
                                break loop8;
                        }
                    } while (true);

                    match(input, 3, null);
                }
            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(input, re);
        }
        return;
    }
    // $ANTLR end "dirElemContent"

}
