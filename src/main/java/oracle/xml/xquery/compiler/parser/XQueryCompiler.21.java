package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryTypeException;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.runtime.typing.StringCast;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.types.XQueryTypeDocumentNode;
import oracle.xml.xquery.types.XQueryTypePINode;

public class XQueryCompiler extends XQueryCompilerBase {

	public static class qNameResolve_return extends TreeRuleReturnScope {
		public QNameToken result;
	}

	public static final BitSet FOLLOW_anyKindTestType_in_kindTestType12546 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_attributeTestType_in_kindTestType12574 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_commentTestType_in_kindTestType12600 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_documentTestType_in_kindTestType12628 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_elementTestType_in_kindTestType12655 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_piTestType_in_kindTestType12683 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_schemaAttributeTestType_in_kindTestType12716 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_schemaElementTestType_in_kindTestType12736 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_textTestType_in_kindTestType12758 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ANY_KIND_TEST_in_anyKindTest12811 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType12849 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_DOCUMENT_TEST_in_documentTest12892 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_elementTest_in_documentTest12917 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_schemaElementTest_in_documentTest12946 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType13010 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_elementTestType_in_documentTestType13027 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_schemaElementTestType_in_documentTestType13034 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_TEXT_TEST_in_textTest13089 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_TEXT_TEST_TYPE_in_textTestType13123 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_COMMENT_TEST_in_commentTest13164 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_COMMENT_TEST_TYPE_in_commentTestType13198 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_PI_TEST_in_piTest13241 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_ncName_in_piTest13246 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTest13254 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_PI_TEST_TYPE_in_piTestType13296 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_ncName_in_piTestType13301 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_stringLiteralValidAsNCName_in_piTestType13309 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_stringLiteral_in_stringLiteralValidAsNCName13356 = new BitSet(
			new long[]{0x0000000000000002L});
	public static final BitSet FOLLOW_ATTRIBUTE_TEST_in_attributeTest13405 = new BitSet(
			new long[]{0x0000000000000004L});
	public static final BitSet FOLLOW_qNameResolve_in_attributeTest13421 = new BitSet(
			new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
	public static final BitSet FOLLOW_attributeTest2_in_attributeTest13426 = new BitSet(
			new long[]{0x0000000000000008L});
	public static final BitSet FOLLOW_WILDCARD_in_attributeTest13457 = new BitSet(
			new long[]{0x0000000000000008L, 0x0000000000000000L, 0x0000000000020000L});
	public static final BitSet FOLLOW_attributeTest2_in_attributeTest13461 = new BitSet(
			new long[]{0x0000000000000008L});

	public static class stringLiteral_return extends TreeRuleReturnScope {
		public String result;
	}

	public static class attributeTest2_return extends TreeRuleReturnScope {
		public XQueryType result;
	}

	public static class ncName_return extends TreeRuleReturnScope {
		public String result;
	}

	public final XQueryType kindTestType() throws RecognitionException {
		XQueryType result=null;

		XQueryType r= null;


		try {
			int alt122=9;
			switch ( input.LA(1) ) {
				case 244:
					alt122=1;
					break;
				case 249:
					alt122=2;
					break;
				case 262:
					alt122=3;
					break;
				case 290:
					alt122=4;
					break;
				case 292:
					alt122=5;
					break;
				case 333:
					alt122=6;
					break;
				case 347:
					alt122=7;
					break;
				case 349:
					alt122=8;
					break;
				case 357:
					alt122=9;
					break;
				default:
					throw new NoViableAltException("", 122, 0, input);
			}
			switch (alt122) {
				case 1 :
				{
					pushFollow(FOLLOW_anyKindTestType_in_kindTestType12546);
					r=anyKindTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 2 :
				{
					pushFollow(FOLLOW_attributeTestType_in_kindTestType12574);
					r=attributeTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 3 :
				{
					pushFollow(FOLLOW_commentTestType_in_kindTestType12600);
					r=commentTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 4 :
				{
					pushFollow(FOLLOW_documentTestType_in_kindTestType12628);
					r=documentTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 5 :
				{
					pushFollow(FOLLOW_elementTestType_in_kindTestType12655);
					r=elementTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 6 :
				{
					pushFollow(FOLLOW_piTestType_in_kindTestType12683);
					r=piTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 7 :
				{
					pushFollow(FOLLOW_schemaAttributeTestType_in_kindTestType12716);
					r=schemaAttributeTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 8 :
				{
					pushFollow(FOLLOW_schemaElementTestType_in_kindTestType12736);
					r=schemaElementTestType();
					state._fsp--;

						result = r;

				}
				break;
				case 9 :
				{
					pushFollow(FOLLOW_textTestType_in_kindTestType12758);
					r=textTestType();
					state._fsp--;

						result = r;

				}
				break;

			}
		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression anyKindTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST a=null;

		try {
			{
				a=(XQueryAST)match(input,243,FOLLOW_ANY_KIND_TEST_in_anyKindTest12811);
				result = kindTestExpr(a, operator, NodeTypeTest.NODE_TEST, null);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType anyKindTestType() throws RecognitionException {
		XQueryType result=null;

		try {
			{
				match(input,244,FOLLOW_ANY_KIND_TEST_TYPE_in_anyKindTestType12849);

					result = XQueryType.NODE;

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression documentTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST a=null;
		Expression elemTestXQueryAST =null;


		try {
			{
				a=(XQueryAST)match(input,289,FOLLOW_DOCUMENT_TEST_in_documentTest12892);

					// rewriting element(name, type?) => document(element(name, type))
					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt123=3;
						switch ( input.LA(1) ) {
							case 58:
								alt123=1;
								break;
							case 348:
								alt123=2;
								break;
						}

						switch (alt123) {
							case 1 :
							{
								pushFollow(FOLLOW_elementTest_in_documentTest12917);
								elemTestXQueryAST =elementTest(operator, NodeTypeTest.DOCUMENT_TEST);
								state._fsp--;

									result = elemTestXQueryAST;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_schemaElementTest_in_documentTest12946);
								elemTestXQueryAST =schemaElementTest(operator, NodeTypeTest.DOCUMENT_TEST);
								state._fsp--;

									result = elemTestXQueryAST;

							}
							break;

						}

						match(input, 3, null);
					}

					if (result == null) {
						result = kindTestExpr(a, operator, NodeTypeTest.DOCUMENT_TEST, null, null, false, true);
					} else {
						setExprAndLoc(a, result);

					}

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType documentTestType() throws RecognitionException {
		XQueryType result=null;

		XQueryAST t=null;
		XQueryType elemTestType =null;
		XQueryType schElemTestType =null;


		try {
			{
				t=(XQueryAST)match(input,290,FOLLOW_DOCUMENT_TEST_TYPE_in_documentTestType13010);

					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt124=3;
						switch ( input.LA(1) ) {
							case 292:
								alt124=1;
								break;
							case 349:
								alt124=2;
								break;
						}

						switch (alt124) {
							case 1 :
							{
								pushFollow(FOLLOW_elementTestType_in_documentTestType13027);
								elemTestType =elementTestType();
								state._fsp--;

									result = elemTestType;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_schemaElementTestType_in_documentTestType13034);
								schElemTestType =schemaElementTestType();
								state._fsp--;

									result = schElemTestType;

							}
							break;

						}

						match(input, 3, null);
					}

					if (elemTestType == null && schElemTestType == null || result != null) {
						try {
							result = (result == null) ? XQueryType.DOCUMENT : XQueryType.of(XQueryTypeDocumentNode.of(result),
									currentContext().getTypeManager());
						} catch (XQueryException q) {
							reportRecoverableError(t, q);
						}
					}


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression textTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST t=null;

		try {
			{
				t=(XQueryAST)match(input,178,FOLLOW_TEXT_TEST_in_textTest13089);
				result = kindTestExpr(t, operator, NodeTypeTest.TEXT_TEST, null);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType textTestType() throws RecognitionException {
		XQueryType result=null;

		try {
			{
				match(input,357,FOLLOW_TEXT_TEST_TYPE_in_textTestType13123);

					result = XQueryType.TEXT;

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression commentTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST t=null;

		try {
			{
				t=(XQueryAST)match(input,31,FOLLOW_COMMENT_TEST_in_commentTest13164);
				result = kindTestExpr(t, operator, NodeTypeTest.COMMENT_TEST, null);
			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType commentTestType() throws RecognitionException {
		XQueryType result=null;

		try {
			{
				match(input,262,FOLLOW_COMMENT_TEST_TYPE_in_commentTestType13198);

					result = XQueryType.COMMENT;

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression piTest(Operator operator) throws RecognitionException {
		Expression result=null;

		XQueryAST a=null;
		ncName_return name =null;

		String stringLiteralValidAsNCName1 =null;


		try {
			{
				a=(XQueryAST)match(input,332,FOLLOW_PI_TEST_in_piTest13241);


					String target = null;
					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt125=3;
						switch ( input.LA(1) ) {
							case 145:
								alt125=1;
								break;
							case 173:
								alt125=2;
								break;
						}

						switch (alt125) {
							case 1 :
							{
								pushFollow(FOLLOW_ncName_in_piTest13246);
								name=ncName();
								state._fsp--;

									target = name != null ? name.result : null;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTest13254);
								stringLiteralValidAsNCName1=stringLiteralValidAsNCName();
								state._fsp--;

									target = stringLiteralValidAsNCName1;

							}
							break;

						}

						match(input, 3, null);
					}

					result = kindTestExpr(a, operator, NodeTypeTest.PROCINST_TEST,
							(target == null) ? null : currentContext().getTokenFactory().createQName(target));


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final XQueryType piTestType() throws RecognitionException {
		XQueryType result=null;

		ncName_return name =null;

		String stringLiteralValidAsNCName1 =null;


		try {
			{
				match(input,333,FOLLOW_PI_TEST_TYPE_in_piTestType13296);


					String target = null;
					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt126=3;
						switch ( input.LA(1) ) {
							case 145:
								alt126=1;
								break;
							case 173:
								alt126=2;
								break;
						}

						switch (alt126) {
							case 1 :
							{
								pushFollow(FOLLOW_ncName_in_piTestType13301);
								name=ncName();
								state._fsp--;

									target = name != null ? name.result : null;

							}
							break;
							case 2 :
							{
								pushFollow(FOLLOW_stringLiteralValidAsNCName_in_piTestType13309);
								stringLiteralValidAsNCName1=stringLiteralValidAsNCName();
								state._fsp--;

									target = stringLiteralValidAsNCName1;

							}
							break;

						}

						match(input, 3, null);
					}

					result = (target == null) ? XQueryType.ANYPI
							: XQueryType.of(XQueryTypePINode.of(new NameTest(4, null, target)),
									m_origCtx.getTypeManager());


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final String stringLiteralValidAsNCName() throws RecognitionException {
		String result=null;

		stringLiteral_return stringLiteral2 =null;


		try {
			{
				pushFollow(FOLLOW_stringLiteral_in_stringLiteralValidAsNCName13356);
				stringLiteral2=stringLiteral();
				state._fsp--;

					result = ((stringLiteral2 != null) ? stringLiteral2.result : null).trim();
					try {
						StringCast.ncNameFromString(result, currentContext().getTokenFactory());
					} catch (XQueryException q) {
						reportRecoverableError(stringLiteral2 != null ? (XQueryAST) stringLiteral2.start : null,
								XQueryTypeException.BAD_TYPE.create(
										createLocation(stringLiteral2 != null ? (XQueryAST) stringLiteral2.start : null), q,
										new Object[]{XQueryType.NCNAME}));
					}

			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return result;
	}

	public final Expression attributeTest(Operator operator) throws RecognitionException {
		Expression expr=null;

		XQueryAST a=null;
		qNameResolve_return qNameResolve3 =null;

		attributeTest2_return attributeTest24 =null;

		attributeTest2_return attributeTeste =null;


		try {
			{
				a=(XQueryAST)match(input,13,FOLLOW_ATTRIBUTE_TEST_in_attributeTest13405);


					QNameToken name = null;
					XQueryType aType = null;
					boolean error = false;

					if (input.LA(1) == 2) {
						match(input, 2, null); // start navigation of child nodes

						int alt130=3;
						switch ( input.LA(1) ) {
							case 145:
								alt130=1;
								break;
							case 198:
								alt130=2;
								break;
						}

						switch (alt130) {
							case 1 :
							{
								pushFollow(FOLLOW_qNameResolve_in_attributeTest13421);
								qNameResolve3=qNameResolve('\u0002');
								state._fsp--;


								int alt128=2;
								switch ( input.LA(1) ) {
									case 145:
										alt128=1;
										break;
								}

								switch (alt128) {
									case 1 :
									{
										pushFollow(FOLLOW_attributeTest2_in_attributeTest13426);
										attributeTest24=attributeTest2();
										state._fsp--;

									}
									break;

								}


											name = (qNameResolve3 != null) ? qNameResolve3.result : null;
											aType = (attributeTest24 != null) ? attributeTest24.result : null;
											error = (name == null);


							}
							break;
							case 2 :
							{
								match(input,198,FOLLOW_WILDCARD_in_attributeTest13457);

								int alt129=2;
								switch ( input.LA(1) ) {
									case 145:
										alt129=1;
										break;
								}

								switch (alt129) {
									case 1 :
									{
										pushFollow(FOLLOW_attributeTest2_in_attributeTest13461);
										attributeTeste=attributeTest2();
										state._fsp--;

									}
									break;

								}


											aType = (attributeTeste != null) ? attributeTeste.result : null;


							}
							break;

						}

						match(input, 3, null);
					}

					if (!error) {
						expr = kindTestExpr(a, operator, NodeTypeTest.ATTRIBUTE_TEST, name, aType);
					} else {
						expr = createCompileErrorExpression();
						setExprAndLoc(a, expr);
					}


			}

		}
		catch (RecognitionException re) {
			reportError(re);
			recover(input,re);
		}
		return expr;
	}

}
