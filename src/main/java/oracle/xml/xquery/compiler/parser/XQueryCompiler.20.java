package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;

// Tree-grammar rules for computed processing-instruction bodies, single and sequence
// types, item types, simple types and kind tests.
public class XQueryCompiler extends XQueryCompilerBase {

    public static class elementName_return extends TreeRuleReturnScope {
        public QNameToken result;
    }

    public static class qNameResolve_return extends TreeRuleReturnScope {
        public QNameToken result;
    }
    public static final BitSet FOLLOW_COMP_PI_BODY_in_compPIBody11731 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_expr_in_compPIBody11735 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_SINGLE_TYPE_in_singleType11776 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_simpleType_in_singleType11780 = new BitSet(new long[] {
        8L, Long.MIN_VALUE
    });
    public static final BitSet FOLLOW_OI_QUESTION_in_singleType11785 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_TYPE_DECLARATION_in_typeDeclaration11828 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_sequenceType_in_typeDeclaration11832 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_SEQUENCE_TYPE_in_sequenceType11867 = new BitSet(new long[] {
        4L
    });
    public static final BitSet FOLLOW_itemType_in_sequenceType11885 = new BitSet(new long[] {
        8L, -4611686018427387904L, 1L
    });
    public static final BitSet FOLLOW_occurrenceIndicator_in_sequenceType11890 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_EMPTY_in_sequenceType11928 = new BitSet(new long[] {
        8L
    });
    public static final BitSet FOLLOW_OI_PLUS_in_occurrenceIndicator12000 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_OI_QUESTION_in_occurrenceIndicator12016 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_OI_STAR_in_occurrenceIndicator12028 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_simpleType_in_itemType12065 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_kindTestType_in_itemType12083 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_ITEM_TYPE_in_itemType12099 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_CHANGED_ELEMENT_in_itemType12117 = new BitSet(new long[] {
        2L, 0L, 131072L
    });
    public static final BitSet FOLLOW_elementName_in_itemType12122 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_qNameResolve_in_simpleType12162 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_anyKindTest_in_kindTest12204 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_attributeTest_in_kindTest12245 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_commentTest_in_kindTest12284 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_documentTest_in_kindTest12325 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_elementTest_in_kindTest12365 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_piTest_in_kindTest12379 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_schemaAttributeTest_in_kindTest12425 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_schemaElementTest_in_kindTest12463 = new BitSet(new long[] {
        2L
    });
    public static final BitSet FOLLOW_textTest_in_kindTest12476 = new BitSet(new long[] {
        2L
    });

    public final Expression compPIBody()
        throws RecognitionException
    {
        XQueryAST compPIBody_AST = null;
        XQueryAST COMP_PI_BODY175_tree = null;
        Expression result = null;
        try
        {
            COMP_PI_BODY175_tree = (XQueryAST)match(input, 269, FOLLOW_COMP_PI_BODY_in_compPIBody11731);

            match(input, 2, null);
            pushFollow(FOLLOW_expr_in_compPIBody11735);
            Expression expr176 = expr();

            state._fsp--;
            match(input, 3, null);
            result = expr176;
            setExprAndLoc(COMP_PI_BODY175_tree, result);
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    public static class singleType_return extends TreeRuleReturnScope {
        public XQueryType result;
        public boolean allowsEmpty;
    }

    public final singleType_return singleType()
        throws RecognitionException
    {
        singleType_return retval = new singleType_return();
        retval.start = input.LT(1);
        Object SINGLE_TYPE179_tree = null;
        XQueryAST OI_QUESTION182_tree = null;
        Object EMPTY183_tree = null;
        Object COUNT_184_tree = null;
        retval.result = null;
        try
        {
            SINGLE_TYPE179_tree = (XQueryAST)match(input, 353, FOLLOW_SINGLE_TYPE_in_singleType11776);
            match(input, 2, null);
            pushFollow(FOLLOW_simpleType_in_singleType11780);
            simpleType_return simpleType180 = simpleType();

            state._fsp--;
            int alt86 = 2;
            int LA86_0 = input.LA(1);
            if(LA86_0 == 127)
                alt86 = 1;
            switch(alt86)
            {
            case 1:
                OI_QUESTION182_tree = (XQueryAST)match(input, 127, FOLLOW_OI_QUESTION_in_singleType11785);
                // fall through

            default:
                match(input, 3, null);
                retval.result = simpleType180 != null ? simpleType180.result : null;
                retval.allowsEmpty = OI_QUESTION182_tree != null;
                if(retval.result == null && (simpleType180 != null ? simpleType180.name : null) != null)
                {
                    reportRecoverableError(simpleType180 != null ? (XQueryAST)simpleType180.start : null, XQueryStaticException.NOT_SIMPLE_TYPE.create(createLocation(simpleType180 != null ? (XQueryAST)simpleType180.start : null), new Object[] {
                        (simpleType180 != null ? simpleType180.name : null).canonicalString()
                    }));
                }
                if(retval.result != null && CompilerTools.isAbstractSimpleType(retval.result))
                {
                    reportRecoverableError(simpleType180 != null ? (XQueryAST)simpleType180.start : null, XQueryStaticException.INVALID_TARGET_TYPE_FOR_CAST.create(createLocation(simpleType180 != null ? (XQueryAST)simpleType180.start : null), new Object[] {
                        (simpleType180 != null ? simpleType180.name : null).canonicalString()
                    }));
                    retval.result = null;
                }
                if(retval.result != null && !retval.result.isSimple())
                {
                    reportRecoverableError(simpleType180 != null ? (XQueryAST)simpleType180.start : null, XQueryStaticException.NOT_SIMPLE_TYPE.create(createLocation(simpleType180 != null ? (XQueryAST)simpleType180.start : null), new Object[] {
                        (simpleType180 != null ? simpleType180.name : null).canonicalString()
                    }));
                    retval.result = null;
                }
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }

    public final XQueryType typeDeclaration()
        throws RecognitionException
    {
        Object TYPE_DECLARATION185_tree = null;
        Object RETURN_186_tree = null;
        Object COUNT_187_tree = null;
        XQueryType result = null;
        try
        {
            TYPE_DECLARATION185_tree = (XQueryAST)match(input, 360, FOLLOW_TYPE_DECLARATION_in_typeDeclaration11828);
            match(input, 2, null);
            pushFollow(FOLLOW_sequenceType_in_typeDeclaration11832);
            XQueryType returnSeq = sequenceType();

            state._fsp--;
            match(input, 3, null);
            result = returnSeq;
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    public final XQueryType sequenceType()
        throws RecognitionException
    {
        XQueryAST SEQUENCE_TYPE188_tree = null;
        XQueryAST EMPTY189_tree = null;
        XQueryAST COUNT_190_tree = null;
        int oi = 0;
        XQueryType sType = null;
        try
        {
            SEQUENCE_TYPE188_tree = (XQueryAST)match(input, 351, FOLLOW_SEQUENCE_TYPE_in_sequenceType11867);
            match(input, 2, null);
            int alt88 = 2;
            int LA88_0 = input.LA(1);
            if(LA88_0 == 27 || LA88_0 == 145 || LA88_0 == 244 || LA88_0 == 249 || LA88_0 == 262 || LA88_0 == 290 || LA88_0 == 292 || LA88_0 == 308 || LA88_0 == 333 || LA88_0 == 347 || LA88_0 == 349 || LA88_0 == 357)
                alt88 = 1;
            else
            if(LA88_0 == 60)
                alt88 = 2;
            else
                throw new NoViableAltException("", 117, 0, input);
            switch(alt88)
            {
            case 1:
                pushFollow(FOLLOW_itemType_in_sequenceType11885);
                XQueryType iType = itemType();

                state._fsp--;
                int alt87 = 2;
                int LA87_0 = input.LA(1);
                if(LA87_0 >= 126 && LA87_0 <= 128)
                    alt87 = 1;
                switch(alt87)
                {
                case 1:
                    pushFollow(FOLLOW_occurrenceIndicator_in_sequenceType11890);
                    int occurrenceIndicator191 = occurrenceIndicator();

                    state._fsp--;
                    oi = occurrenceIndicator191;
                    break;
                }
                sType = iType;
                // 126 is '+', 127 is '?', 128 is '*'
                if(sType != null)
                    switch(oi)
                    {
                    default:
                        break;

                    case 126:
                        sType = XQueryType.sequenceOf(sType, XQueryType.starOf(sType));
                        break;

                    case 127:
                        sType = XQueryType.alternateOf(sType, XQueryType.EMPTY_SEQ);
                        break;

                    case 128:
                        sType = XQueryType.starOf(sType);
                        break;
                    }
                break;

            case 2:
                EMPTY189_tree = (XQueryAST)match(input, 60, FOLLOW_EMPTY_in_sequenceType11928);
                sType = XQueryType.EMPTY_SEQ;
                break;
            }
            match(input, 3, null);
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return sType;
    }

    public final int occurrenceIndicator()
        throws RecognitionException
    {
        XQueryAST OI_PLUS192_tree = null;
        XQueryAST OI_QUESTION193_tree = null;
        Object OI_STAR194_tree = null;
        int oi = 0;
        try
        {
            int alt89 = 3;
            switch(input.LA(1))
            {
            case 126:
                alt89 = 1;
                break;

            case 127:
                alt89 = 2;
                break;

            case 128:
                alt89 = 3;
                break;

            default:
                throw new NoViableAltException("", 118, 0, input);
            }
            switch(alt89)
            {
            case 1:
                OI_PLUS192_tree = (XQueryAST)match(input, 126, FOLLOW_OI_PLUS_in_occurrenceIndicator12000);
                oi = 126;
                break;

            case 2:
                OI_QUESTION193_tree = (XQueryAST)match(input, 127, FOLLOW_OI_QUESTION_in_occurrenceIndicator12016);
                oi = 127;
                break;

            case 3:
                OI_STAR194_tree = (XQueryAST)match(input, 128, FOLLOW_OI_STAR_in_occurrenceIndicator12028);
                oi = 128;
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return oi;
    }

    public final XQueryType itemType()
        throws RecognitionException
    {
        Object ITEM_TYPE197_tree = null;
        Object RETURN_198_tree = null;
        Object COUNT_199_tree = null;
        XQueryAST CHANGED_ELEMENT200_tree = null;
        elementName_return elementName201 = null;
        XQueryType result = null;
        try
        {
            int alt91 = 4;
            switch(input.LA(1))
            {
            case 145:
                alt91 = 1;
                break;

            case 244:
            case 249:
            case 262:
            case 290:
            case 292:
            case 333:
            case 347:
            case 349:
            case 357:
                alt91 = 2;
                break;

            case 308:
                alt91 = 3;
                break;

            case 27:
                alt91 = 4;
                break;

            default:
                throw new NoViableAltException("", 120, 0, input);
            }
            switch(alt91)
            {
            case 1:
                pushFollow(FOLLOW_simpleType_in_itemType12065);
                simpleType_return simpleType195 = simpleType();

                state._fsp--;
                result = simpleType195 == null ? null : simpleType195.result;
                if(result == null && (simpleType195 == null ? null : simpleType195.name) != null)
                    reportRecoverableError(simpleType195 != null ? (XQueryAST)simpleType195.start : null, XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(createLocation(simpleType195 == null ? null : (XQueryAST)simpleType195.start), new Object[] {
                        (simpleType195 == null ? null : simpleType195.name).canonicalString()
                    }));
                if(result != null && !CompilerTools.isGeneralizedAtomicType(result, currentContext(), getTempQueue()))
                {
                    reportRecoverableError(simpleType195 == null ? null : (XQueryAST)simpleType195.start, XQueryStaticException.NOT_GENERALIZED_ATOMIC_TYPE.create(createLocation(simpleType195 == null ? null : (XQueryAST)simpleType195.start), new Object[] {
                        (simpleType195 == null ? null : simpleType195.name).canonicalString()
                    }));
                    result = null;
                }
                if(result != null)
                    result = result.primeType();
                break;

            case 2:
                pushFollow(FOLLOW_kindTestType_in_itemType12083);
                XQueryType kindTestType196 = kindTestType();

                state._fsp--;
                result = kindTestType196;
                break;

            case 3:
                ITEM_TYPE197_tree = (XQueryAST)match(input, 308, FOLLOW_ITEM_TYPE_in_itemType12099);
                result = XQueryType.ITEM;
                break;

            case 4:
                CHANGED_ELEMENT200_tree = (XQueryAST)match(input, 27, FOLLOW_CHANGED_ELEMENT_in_itemType12117);

                int alt90 = 2;
                int LA90_0 = input.LA(1);
                if(LA90_0 == 145)
                    alt90 = 1;
                switch(alt90)
                {
                case 1:
                    pushFollow(FOLLOW_elementName_in_itemType12122);
                    elementName201 = elementName();

                    state._fsp--;
                    break;
                }

                if((elementName201 == null ? null : elementName201.result) != null)
                {
                    XQueryType et = m_origCtx.getTypeManager().findElement(elementName201 == null ? null : elementName201.result);
                    if(et != null)
                        result = et;
                    else
                        reportRecoverableError(CHANGED_ELEMENT200_tree, XQueryStaticException.STATIC_NAME_NOT_FOUND.create(createLocation(CHANGED_ELEMENT200_tree), new Object[] {
                            (elementName201 == null ? null : elementName201.result).canonicalString()
                        }));
                }
                if(result == null)
                    result = XQueryType.ANYELEMENT;
                result = XQueryType.changedItemOf(result);
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

    public static class simpleType_return extends TreeRuleReturnScope {
        public QNameToken name;
        public XQueryType result;
    }

    public final simpleType_return simpleType()
        throws RecognitionException
    {
        simpleType_return retval = new simpleType_return();
        retval.start = input.LT(1);
        Object QNAME202_tree = null;
        retval.name = null;
        retval.result = null;
        try
        {
            pushFollow(FOLLOW_qNameResolve_in_simpleType12162);
            qNameResolve_return qn = qNameResolve('\0');

            state._fsp--;
            retval.name = qn != null ? qn.result : null;
            if(retval.name != null)
                retval.result = currentContext().getTypeManager().findType(retval.name);
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return retval;
    }

    public final Expression kindTest(Operator contextItem)
        throws RecognitionException
    {
        Object ANY_KIND_TEST203_tree = null;
        XQueryAST DOCUMENT_TEST204_tree = null;
        XQueryAST TEXT_TEST205_tree = null;
        XQueryAST COMMENT_TEST206_tree = null;
        XQueryAST ELEMENT_TEST207_tree = null;
        XQueryAST SCHEMA_ELEMENT_TEST208_tree = null;
        XQueryAST ATTRIBUTE_TEST209_tree = null;
        XQueryAST SCHEMA_ATTRIBUTE_TEST210_tree = null;
        Object PI_TEST211_tree = null;
        Expression result = null;
        try
        {
            int alt92 = 9;
            switch(input.LA(1))
            {
            case 13:
                alt92 = 2;
                break;

            case 243:
                alt92 = 1;
                break;

            case 58:
                alt92 = 5;
                break;

            case 31:
                alt92 = 3;
                break;

            case 289:
                alt92 = 4;
                break;

            case 178:
                alt92 = 9;
                break;

            case 332:
                alt92 = 6;
                break;

            case 346:
                alt92 = 7;
                break;

            case 348:
                alt92 = 8;
                break;

            default:
                throw new NoViableAltException("", 121, 0, input);
            }
            switch(alt92)
            {
            case 1:
                pushFollow(FOLLOW_anyKindTest_in_kindTest12204);
                Expression anyKindTest212 = anyKindTest(contextItem);

                state._fsp--;
                result = anyKindTest212;
                break;

            case 2:
                pushFollow(FOLLOW_attributeTest_in_kindTest12245);
                Expression attributeTest213 = attributeTest(contextItem);

                state._fsp--;
                result = attributeTest213;
                break;

            case 3:
                pushFollow(FOLLOW_commentTest_in_kindTest12284);
                Expression commentTest214 = commentTest(contextItem);

                state._fsp--;
                result = commentTest214;
                break;

            case 4:
                pushFollow(FOLLOW_documentTest_in_kindTest12325);
                Expression documentTest215 = documentTest(contextItem);

                state._fsp--;
                result = documentTest215;
                break;

            case 5:
                pushFollow(FOLLOW_elementTest_in_kindTest12365);
                Expression elementTest216 = elementTest(contextItem, NodeTypeTest.ELEMENT_TEST);

                state._fsp--;
                result = elementTest216;
                break;

            case 6:
                pushFollow(FOLLOW_piTest_in_kindTest12379);
                Expression piTest217 = piTest(contextItem);

                state._fsp--;
                result = piTest217;
                break;

            case 7:
                pushFollow(FOLLOW_schemaAttributeTest_in_kindTest12425);
                Expression schemaAttributeTest218 = schemaAttributeTest(contextItem);

                state._fsp--;
                result = schemaAttributeTest218;
                break;

            case 8:
                pushFollow(FOLLOW_schemaElementTest_in_kindTest12463);
                Expression schemaElementTest219 = schemaElementTest(contextItem, NodeTypeTest.ELEMENT_TEST);

                state._fsp--;
                result = schemaElementTest219;
                break;

            case 9:
                pushFollow(FOLLOW_textTest_in_kindTest12476);
                Expression textTest220 = textTest(contextItem);

                state._fsp--;
                result = textTest220;
                break;
            }
        }
        catch(RecognitionException ex)
        {
            reportError(ex);
            recover(input, ex);
        }
        return result;
    }

}
