package oracle.xml.xquery.compiler.parser;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeAttributeNode;
import oracle.xml.xquery.types.XQueryTypeElementNode;
import oracle.xml.xquery.types.XQueryTypeReference;
import oracle.xml.xquery.util.Pair;

public class XQueryCompiler extends XQueryCompilerBase {

    public static class qNameResolve_return extends
            TreeRuleReturnScope {
        public QNameToken result;
    }

    public static final BitSet FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType13535 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_qNameResolve_in_attributeTestType13552 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType13557 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_WILDCARD_in_attributeTestType13590 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_attributeTest2_in_attributeTestType13594 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_attributeTest213662 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest13714 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTest13718 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType13758 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_attributeName_in_schemaAttributeTestType13762 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_attributeName13808 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_ELEMENT_TEST_in_elementTest13850 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_elementTest13868 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTest13872 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_WILDCARD_in_elementTest13907 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTest13911 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType13991 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_elementTestType14024 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTestType14028 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_WILDCARD_in_elementTestType14097 = new BitSet(new long[] { 8L, 0L, 131072L });
    public static final BitSet FOLLOW_elementTest2_in_elementTestType14101 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_elementTest214183 = new BitSet(new long[] { 2L, Long.MIN_VALUE });
    public static final BitSet FOLLOW_OI_QUESTION_in_elementTest214189 = new BitSet(new long[] { 2L });
    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest14233 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_schemaElementTest14237 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType14276 = new BitSet(new long[] { 4L });
    public static final BitSet FOLLOW_elementName_in_schemaElementTestType14280 = new BitSet(new long[] { 8L });
    public static final BitSet FOLLOW_qNameResolve_in_elementName14325 = new BitSet(new long[] { 2L });

    public final XQueryType attributeTestType() throws RecognitionException {
        XQueryCompiler.attributeTest2_return b2_11 = null;

        XQueryType result = XQueryType.ANYATTRIBUTE;

        try {
            match(this.input, 249, FOLLOW_ATTRIBUTE_TEST_TYPE_in_attributeTestType13535);
            // optional children: a name or a wildcard, each with an optional type
            if (this.input.LA(1) == 2) {
                match(this.input, 2, null);

                int alt353 = 3;
                int LA353_0 = this.input.LA(1);
                if (LA353_0 == 145) {
                    alt353 = 1;
                } else if (LA353_0 == 198) {
                    alt353 = 2;
                }
                switch (alt353) {
                case 1:
                    {
                        pushFollow(FOLLOW_qNameResolve_in_attributeTestType13552);
                        qNameResolve_return nn_1 = qNameResolve((char) 2);
                        this.state._fsp -=
                            1;
                        int alt352 = 2;
                        int LA352_0 = this.input.LA(1);
                        if (LA352_0 == 145) {
                            alt352 = 1;
                        }
                        switch (alt352) {
                        case 1:
                        {
                            pushFollow(FOLLOW_attributeTest2_in_attributeTestType13557);
                            b2_11 = attributeTest2();
                            this.state._fsp -=
                                1;
                        }
                            break;
                        }

                        XQueryType anytype = b2_11 != null ? b2_11.result
                                : null;
                        QNameToken nn = nn_1 != null ? nn_1.result : null;
                        if (nn == null) {
                            result = null;
                        } else {
                            if (anytype == null)
                                anytype = XQueryType.ANYSIMPLETYPE;
                            result = XQueryType.of(
                                    XQueryTypeAttributeNode.of(new NameTest(
                                            nn), false,
                                            XQueryTypeReference.of(anytype)),
                                    this.m_origCtx.getTypeManager());
                        }
                    }
                        break;
                    case 2:
                    {
                        match(this.input, 198, FOLLOW_WILDCARD_in_attributeTestType13590);
                        int alt354 = 2;
                        int LA354_0 = this.input.LA(1);
                        if (LA354_0 == 145) {
                            alt354 = 1;
                        }
                        switch (alt354) {
                        case 1:
                        {
                            pushFollow(FOLLOW_attributeTest2_in_attributeTestType13594);
                            b2_11 = attributeTest2();
                            this.state._fsp -=
                                1;
                        }
                            break;
                        }

                        XQueryType anytype = b2_11 != null ? b2_11.result
                                : null;
                        if (anytype == null)
                            anytype = XQueryType.ANYSIMPLETYPE;
                        result = XQueryType.of(XQueryTypeAttributeNode.of(
                                CompilerConstants.NAMETEST_WILDCARD, false,
                                XQueryTypeReference.of(anytype)),
                                this.m_origCtx.getTypeManager());
                    }
                        break;
                    }

                    match(this.input, 3, null);
                }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public static class attributeTest2_return extends
            TreeRuleReturnScope {
        public XQueryType result;
    }

    public final attributeTest2_return attributeTest2()
            throws RecognitionException {
        XQueryCompiler.attributeTest2_return retval = new XQueryCompiler.attributeTest2_return();
        retval.start = this.input.LT(1);

        qNameResolve_return nn = null;

        retval.result = null;

        try {
            {
                {
                    pushFollow(FOLLOW_qNameResolve_in_attributeTest213662);
                    nn = qNameResolve((char) 0);
                    this.state._fsp -=
                        1;
                    QNameToken tn = nn != null ? nn.result
                            : null;
                    if (tn != null) {
                        retval.result = this.m_origCtx.getTypeManager().findType(tn);
                        if (retval.result == null) {
                            reportRecoverableError(
                                    nn != null ? (XQueryAST) nn.start : null,
                                    XQueryStaticException.STATIC_NAME_NOT_FOUND
                                            .create(createLocation(nn != null ? (XQueryAST) nn.start : null),
                                                    new Object[] { tn
                                                            .canonicalString() }));
                        }
                    }
                }

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return retval;
    }

    public final Expression schemaAttributeTest(Operator op)
            throws RecognitionException {
        XQueryCompiler.attributeName_return an = null;

        XQueryType sch = null;
        Expression result = null;
        boolean sink_error = false;

        try {
            XQueryAST free_node = (XQueryAST) match(this.input, 346, FOLLOW_SCHEMA_ATTRIBUTE_TEST_in_schemaAttributeTest13714);

            match(this.input, 2, null);
            pushFollow(FOLLOW_attributeName_in_schemaAttributeTest13718);
            an = attributeName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = an != null ? an.result : null;
            if (name_token == null)
                sink_error = true;
            if (!sink_error) {
                sch = this.m_origCtx.getTypeManager().findAttribute(
                        name_token);
                if (sch == null) {
                    sink_error = true;

                    reportRecoverableError(an != null ? (XQueryAST) an.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(an != null ? (XQueryAST) an.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

            if (!sink_error) {
                XQueryType efcSch = sch.effectiveType();
                result = kindTestExpr(free_node, op,
                        NodeTypeTest.ATTRIBUTE_TEST, name_token, efcSch);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(free_node, result);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final XQueryType schemaAttributeTestType()
            throws RecognitionException {
        XQueryCompiler.attributeName_return an = null;

        XQueryType sch = null;

        try {
            match(this.input, 347, FOLLOW_SCHEMA_ATTRIBUTE_TEST_TYPE_in_schemaAttributeTestType13758);

            match(this.input, 2, null);
            pushFollow(FOLLOW_attributeName_in_schemaAttributeTestType13762);
            an = attributeName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = an != null ? an.result : null;
            if (name_token != null) {
                sch = this.m_origCtx.getTypeManager().findAttribute(
                        name_token);
                if (sch == null) {
                    reportRecoverableError(an != null ? (XQueryAST) an.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(an != null ? (XQueryAST) an.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return sch;
    }

    public static class attributeName_return extends
            TreeRuleReturnScope {
        public QNameToken result;
    }

    public final attributeName_return attributeName()
            throws RecognitionException {
        XQueryCompiler.attributeName_return retval = new XQueryCompiler.attributeName_return();
        retval.start = this.input.LT(1);

        qNameResolve_return qt = null;

        retval.result = null;

        try {
            {
                {
                    pushFollow(FOLLOW_qNameResolve_in_attributeName13808);
                    qt = qNameResolve((char) 2);
                    this.state._fsp -=
                        1;
                    retval.result = qt != null ? qt.result : null;
                }

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return retval;
    }

    public final Expression elementTest(Operator op, NodeTypeTest typeTest)
            throws RecognitionException {
        Pair<XQueryType, Boolean> b2_11 = null;

        QNameToken name_token = null;

        Pair<XQueryType, Boolean> finalBind = null;
        Expression result = null;
        boolean sink_error = false;

        try {
            XQueryAST free_node = (XQueryAST) match(this.input, 58, FOLLOW_ELEMENT_TEST_in_elementTest13850);
            // optional children: a name or a wildcard, each with an optional type
            int alt356 = 2;
            int LA356_0 = this.input.LA(1);
            if (LA356_0 == 2) {
                alt356 = 1;
            }
            switch (alt356) {
            case 1:
            {
                match(this.input, 2, null);

                int alt355 = 3;
                int LA355_0 = this.input.LA(1);
                if (LA355_0 == 145) {
                    alt355 = 1;
                } else if (LA355_0 == 198) {
                    alt355 = 2;
                }

                switch (alt355) {
                case 1:
                {
                    pushFollow(FOLLOW_elementName_in_elementTest13868);
                    elementName_return qn = elementName();
                    this.state._fsp -=
                        1;
                    int alt357 = 2;
                    int LA357_0 = this.input.LA(1);
                    if (LA357_0 == 145) {
                        alt357 = 1;
                    }
                    switch (alt357) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTest13872);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    name_token = qn != null ? qn.result
                            : null;
                    if (name_token == null)
                        sink_error = true;
                }
                    break;
                case 2:
                    match(this.input, 198, FOLLOW_WILDCARD_in_elementTest13907);
                    int alt358 = 2;
                    int LA358_0 = this.input.LA(1);
                    if (LA358_0 == 145) {
                        alt358 = 1;
                    }
                    switch (alt358) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTest13911);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    break;
                }

                match(this.input, 3, null);
            }
                break;
            }

            if (!sink_error) {
                XQueryType contentType = null;
                boolean nillable = false;
                if (finalBind != null) {
                    contentType = (XQueryType) finalBind.first();
                    nillable = !((Boolean) finalBind.second()).booleanValue();
                }

                result = kindTestExpr(free_node, op, typeTest,
                        name_token, contentType, nillable);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(free_node, result);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final XQueryType elementTestType() throws RecognitionException {
        Pair<XQueryType, Boolean> b2_11 = null;

        Pair<XQueryType, Boolean> finalBind = null;
        XQueryType result = XQueryType.ANYELEMENT;
        NameTest name_test = null;

        try {
            match(this.input, 292, FOLLOW_ELEMENT_TEST_TYPE_in_elementTestType13991);

            // optional children: a name or a wildcard, each with an optional type
            if (this.input.LA(1) == 2) {
                match(this.input, 2, null);

                int alt360 = 3;
                int LA360_0 = this.input.LA(1);
                if (LA360_0 == 145) {
                    alt360 = 1;
                } else if (LA360_0 == 198) {
                    alt360 = 2;
                }
                switch (alt360) {
                case 1:
                {
                    pushFollow(FOLLOW_elementName_in_elementTestType14024);
                    elementName_return qn = elementName();
                    this.state._fsp -=
                        1;
                    int alt359 = 2;
                    int LA359_0 = this.input.LA(1);
                    if (LA359_0 == 145) {
                        alt359 = 1;
                    }
                    switch (alt359) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTestType14028);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    QNameToken name_token = qn != null ? qn.result
                            : null;
                    if (name_token != null)
                        name_test = new NameTest(name_token);
                }
                    break;
                case 2:
                    match(this.input, 198, FOLLOW_WILDCARD_in_elementTestType14097);
                    int alt361 = 2;
                    int LA361_0 = this.input.LA(1);
                    if (LA361_0 == 145) {
                        alt361 = 1;
                    }
                    switch (alt361) {
                    case 1:
                    {
                        pushFollow(FOLLOW_elementTest2_in_elementTestType14101);
                        b2_11 = elementTest2();
                        this.state._fsp -=
                            1;
                        finalBind = b2_11;
                    }
                        break;
                    }

                    name_test = new NameTest(3, null, null);
                    break;
                }

                if (name_test != null) {
                    XQueryType contentType = XQueryType.ANYTYPE;
                    boolean nillable = true;
                    if (finalBind != null) {
                        contentType = (XQueryType) finalBind.first();
                        nillable = ((Boolean) finalBind.second())
                                .booleanValue();
                    }

                    result = XQueryType.of(XQueryTypeElementNode.of(name_test,
                            false, nillable,
                            XQueryTypeReference.of(contentType), null),
                            this.m_origCtx.getTypeManager());
                }

                match(this.input, 3, null);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final Pair<XQueryType, Boolean> elementTest2()
            throws RecognitionException {
        XQueryAST nl = null;
        qNameResolve_return n = null;
        Pair<XQueryType, Boolean> result = null;

        try {
            {
                pushFollow(FOLLOW_qNameResolve_in_elementTest214183);
                n = qNameResolve((char) 0);
                this.state._fsp -=
                    1;
                // optional trailing question mark
                int alt362 = 2;
                int LA362_0 = this.input.LA(1);
                if (LA362_0 == 127) {
                    alt362 = 1;
                }
                switch (alt362) {
                case 1:
                {
                    nl = (XQueryAST) match(this.input, 127, FOLLOW_OI_QUESTION_in_elementTest214189);
                }
                    break;
                }

                QNameToken tn = n != null ? n.result : null;
                if (tn != null) {
                    XQueryType type = this.m_origCtx.getTypeManager().findType(tn);
                    if (type != null) {
                        result = new Pair<XQueryType, Boolean>(type,
                                nl != null);
                    } else {
                        reportRecoverableError(n != null ? (XQueryAST) n.start
                                : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                                .create(createLocation(n != null ? (XQueryAST) n.start : null),
                                        new Object[] { tn.canonicalString() }));
                    }
                }

            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final Expression schemaElementTest(Operator op, NodeTypeTest typeTest)
            throws RecognitionException {
        XQueryCompiler.elementName_return en = null;

        XQueryType sch = null;
        Expression result = null;
        boolean sink_error = false;

        try {
            XQueryAST free_node = (XQueryAST) match(this.input, 348, FOLLOW_SCHEMA_ELEMENT_TEST_in_schemaElementTest14233);

            match(this.input, 2, null);
            pushFollow(FOLLOW_elementName_in_schemaElementTest14237);
            en = elementName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = en != null ? en.result : null;
            if (name_token == null)
                sink_error = true;
            if (!sink_error) {
                sch = this.m_origCtx.getTypeManager().findElement(
                        name_token);
                if (sch == null) {
                    sink_error = true;

                    reportRecoverableError(en != null ? (XQueryAST) en.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(en != null ? (XQueryAST) en.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

            if (!sink_error) {
                XQueryType efcSch = sch.effectiveType();

                result = kindTestExpr(free_node, op, typeTest,
                        name_token, efcSch);
            } else {
                result = createCompileErrorExpression();
                setExprAndLoc(free_node, result);
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return result;
    }

    public final XQueryType schemaElementTestType()
            throws RecognitionException {
        XQueryCompiler.elementName_return en = null;

        XQueryType sch = null;

        try {
            match(this.input, 349, FOLLOW_SCHEMA_ELEMENT_TEST_TYPE_in_schemaElementTestType14276);

            match(this.input, 2, null);
            pushFollow(FOLLOW_elementName_in_schemaElementTestType14280);
            en = elementName();
            this.state._fsp -=
                1;

            match(this.input, 3, null);

            QNameToken name_token = en != null ? en.result : null;
            if (name_token != null) {
                sch = this.m_origCtx.getTypeManager().findElement(
                        name_token);
                if (sch == null) {
                    reportRecoverableError(en != null ? (XQueryAST) en.start
                            : null, XQueryStaticException.STATIC_NAME_NOT_FOUND
                            .create(createLocation(en != null ? (XQueryAST) en.start : null),
                                    new Object[] { name_token
                                            .canonicalString() }));
                }
            }

        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return sch;
    }

    public static class elementName_return extends
            TreeRuleReturnScope {
        public QNameToken result;
    }

    public final elementName_return elementName() throws RecognitionException {
        XQueryCompiler.elementName_return retval = new XQueryCompiler.elementName_return();
        retval.start = this.input.LT(1);

        qNameResolve_return qt = null;

        retval.result = null;

        try {
            {
                {
                    pushFollow(FOLLOW_qNameResolve_in_elementName14325);
                    qt = qNameResolve((char) 0);
                    this.state._fsp -=
                        1;
                    retval.result = qt != null ? qt.result : null;
                }

            }
        } catch (RecognitionException re) {
            reportError(re);
            recover(this.input, re);
        } finally {
        }
        return retval;
    }

    public static class ncName_return extends
            TreeRuleReturnScope {
        public String result;
    }
}
