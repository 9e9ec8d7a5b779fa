package oracle.xml.xquery.compiler.parser;
import java.util.ArrayList;
import java.util.List;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.CompilerTools;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.CountVariable;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.FilterExpression;
import oracle.xml.xquery.compiler.FirstOrderExpression;
import oracle.xml.xquery.compiler.ForLetVariable;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.EarlyExitException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.StringToken;

public class XQueryCompiler extends XQueryCompilerBase {

	public static class integerLiteralToken_return extends
			TreeRuleReturnScope {
		public IntegerToken result;
	}

	public static class decimalLiteralToken_return extends
			TreeRuleReturnScope {
		public DecimalToken result;
	}

	public static class doubleLiteralToken_return extends TreeRuleReturnScope {
		public DoubleToken result;
	}

    public static class stringLiteral_return extends TreeRuleReturnScope {
        public String result;
    };

	public static final BitSet FOLLOW_NCNAME_STAR_in_wildcard8817 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_STAR_NCNAME_in_wildcard8841 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_WILDCARD_in_wildcard8863 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_BRACED_LITERAL_STAR_in_wildcard8887 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_FILTER_EXPR_in_filterExpr8934 = new BitSet(
			new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_primaryExpr_in_filterExpr8938 = new BitSet(
			new long[] { 0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000010000L });
	public static final BitSet FOLLOW_predicateList_in_filterExpr8944 = new BitSet(
			new long[] { 0x0000000000000008L });
	public static final BitSet FOLLOW_primaryExpr_in_filterExpr8968 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_PREDICATE_LIST_in_predicateList9003 = new BitSet(
			new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_predicate_in_predicateList9008 = new BitSet(
			new long[] { 0x0000000000000008L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000000000L,
					0x0000000000000000L, 0x0000000000008000L });
	public static final BitSet FOLLOW_PREDICATE_in_predicate9048 = new BitSet(
			new long[] { 0x0000000000000004L });
	public static final BitSet FOLLOW_expr_in_predicate9073 = new BitSet(
			new long[] { 0x0000000000000008L });
	public static final BitSet FOLLOW_constructor_in_primaryExpr9122 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_contextItemExpr_in_primaryExpr9144 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_functionCall_in_primaryExpr9157 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_literal_in_primaryExpr9173 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_orderedExpr_in_primaryExpr9194 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_parenthesizedExpr_in_primaryExpr9211 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_unorderedExpr_in_primaryExpr9222 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_varRefExpr_in_primaryExpr9237 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_numericLiteral_in_literal9277 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_stringLiteral_in_literal9291 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_numericLiteralToken_in_literalToken9327 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_stringLiteralToken_in_literalToken9339 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_integerLiteral_in_numericLiteral9373 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_decimalLiteral_in_numericLiteral9385 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_doubleLiteral_in_numericLiteral9397 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_integerLiteralToken_in_numericLiteralToken9423 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_decimalLiteralToken_in_numericLiteralToken9435 = new BitSet(
			new long[] { 0x0000000000000002L });
	public static final BitSet FOLLOW_doubleLiteralToken_in_numericLiteralToken9447 = new BitSet(
			new long[] { 0x0000000000000002L });

	// $ANTLR start "wildcard"
	public final NameTest wildcard() throws RecognitionException {
		XQueryAST TOK_ID59 = null;
		XQueryAST TOK_ID60 = null;
		XQueryAST TOK_URI_LITERAL61 = null;

		NameTest result = null;
		try {
			// pick the alternative from the type of the next node
			int alt10 = 4;
			switch (input.LA(1)) {
			case 119: {
				alt10 = 1;
			}
				break;
			case 170: {
				alt10 = 2;
			}
				break;
			case 198: {
				alt10 = 3;
			}
				break;
			case 604: {
				alt10 = 4;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 84, 0,
						input);

				throw nvae;
			}
			switch (alt10) {
			case 1:
				// prefix:*
				{
					TOK_ID59 = (XQueryAST) match(input, 119,
							FOLLOW_NCNAME_STAR_in_wildcard8817);
					String prefix = CompilerTools.extractPrefixFromNCNameColonStar((TOK_ID59!=null?TOK_ID59.getText():null));
					String uri = currentContext().getNamespace(prefix);
					if (uri != null) {
						result = new NameTest(1, uri, null);
					} else {
						reportRecoverableError(TOK_ID59,
								XQueryStaticException.BAD_QNAME_PREFIX.create(createLocation(TOK_ID59), new Object[]{prefix, (TOK_ID59!=null?TOK_ID59.getText():null)}));
					}
				}
				break;
			case 2:
				// *:local
				{
					TOK_ID60 = (XQueryAST) match(input, 170,
							FOLLOW_STAR_NCNAME_in_wildcard8841);
					result = new NameTest(2,null,CompilerTools.extractLocalFromStarColonNCName((TOK_ID60!=null?TOK_ID60.getText():null)));
				}
				break;
			case 3:
				// *
				{
					match(input, 198, FOLLOW_WILDCARD_in_wildcard8863);
					result = new NameTest(3,null,null);
				}
				break;
			case 4:
				// braced URI literal followed by *
				{
					TOK_URI_LITERAL61 = (XQueryAST) match(input,
							604, FOLLOW_BRACED_LITERAL_STAR_in_wildcard8887);
					String uri=null;
					try {
						uri = CompilerTools.extractURIFromBracedURILiteral((TOK_URI_LITERAL61!=null?TOK_URI_LITERAL61.getText():null));
					}catch(XQueryException e) {
						reportRecoverableError(TOK_URI_LITERAL61,e);
					}
					result = new NameTest(1, uri,null);
				}
				break;
			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	public static class filterExpr_return extends TreeRuleReturnScope {
		public Expression result;
	}

	// $ANTLR start "filterExpr"
	public final filterExpr_return filterExpr() throws RecognitionException {
		filterExpr_return retval = new filterExpr_return();
		retval.start = input.LT(1);

		XQueryAST FILTER_EXPR62 = null;

		retval.result = null;
		try {
			int alt11 = 2;
			int LA11_0 = input.LA(1);

			if ((LA11_0 == 298)) {
				alt11 = 1;
			} else if ((LA11_0 == 39 || LA11_0 == 54 || LA11_0 == 93
					|| LA11_0 == 173 || (LA11_0 >= 264 && LA11_0 <= 266)
					|| LA11_0 == 268 || (LA11_0 >= 270 && LA11_0 <= 271)
					|| LA11_0 == 273 || (LA11_0 >= 285 && LA11_0 <= 286)
					|| LA11_0 == 288 || LA11_0 == 302 || LA11_0 == 323
					|| LA11_0 == 330 || LA11_0 == 366 || LA11_0 == 370)) {
				alt11 = 2;
			} else {
				NoViableAltException nvae = new NoViableAltException("", 85, 0,
						input);

				throw nvae;
			}
			switch (alt11) {
			case 1:
				// primary expression followed by a list of predicates
				{
					FILTER_EXPR62 = (XQueryAST) match(input, 298,
							FOLLOW_FILTER_EXPR_in_filterExpr8934);

					match(input, 2, null);
					pushFollow(FOLLOW_primaryExpr_in_filterExpr8938);
					Expression e1 = primaryExpr();

					state._fsp--;

					retval.result = e1;

					pushFollow(FOLLOW_predicateList_in_filterExpr8944);
					Expression e2 = predicateList(retval.result);

					state._fsp--;

					match(input, 3, null);

					retval.result = e2;
					setExprAndLoc(FILTER_EXPR62,retval.result);
				}
				break;
			case 2:
				// plain primary expression
				{
					pushFollow(FOLLOW_primaryExpr_in_filterExpr8968);
					Expression e1 = primaryExpr();

					state._fsp--;

					retval.result = e1;
				}
				break;
			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return retval;
	}

	// $ANTLR end "filterExpr"

	// $ANTLR start "predicateList"
	public final Expression predicateList(Expression forExpr)
			throws RecognitionException {
		XQueryAST PREDICATE_LIST63 = null;

		Expression result = forExpr;

		Expression forExpr2 = forExpr;
		try {
			{
				PREDICATE_LIST63 = (XQueryAST) match(input, 336,
						FOLLOW_PREDICATE_LIST_in_predicateList9003);
				match(input, 2, null);
				// one or more predicates, each applied to the previous result
				int cnt12 = 0;
				loop12: do {
					int alt12 = 2;
					int LA12_0 = input.LA(1);

					if ((LA12_0 == 335)) {
						alt12 = 1;
					}

					switch (alt12) {
					case 1:
						{
							pushFollow(FOLLOW_predicate_in_predicateList9008);
							Expression e = predicate(forExpr2);

							state._fsp--;

							result = forExpr2 = e;
						}
						break;

					default:
						if (cnt12 >= 1)
							break loop12;
						EarlyExitException eee = new EarlyExitException(86,
								input);
						throw eee;
					}
					cnt12++;
				} while (true);
				match(input, 3, null);
			}

		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "predicateList"

	// $ANTLR start "predicate"
	public final Expression predicate(Expression forExpr)
			throws RecognitionException {
		XQueryAST PREDICATE64 = null;

		Expression forExpr2 = forExpr;
		Expression result = forExpr2;
		ForLetVariable inForVar;
		List l1;
		ForLetVariable lastForVar;
		ForLetVariable forVar;
		CountVariable posVar;
		try {
			{
				PREDICATE64 = (XQueryAST) match(input, 335,
						FOLLOW_PREDICATE_in_predicate9048);

				inForVar = new ForLetVariable(currentContext(),
						CompilerConstants.SEQ_VAR, forExpr2,
						'\u0001');
				setExprAndLoc(PREDICATE64, inForVar);

				l1 = new ArrayList();
				l1.add(inForVar.createRef(currentContext()));

				lastForVar = new ForLetVariable(currentContext(),
						CompilerConstants.LAST_VAR,
						FirstOrderExpression.createNewFunctionCall(
								currentContext(), CompilerConstants.COUNT, l1),
						'\u0001');
				setExprAndLoc(PREDICATE64, lastForVar);

				forVar = new ForLetVariable(currentContext(),
						CompilerConstants.DOT_VAR, inForVar
								.createRef(currentContext()), '\0');

				setExprAndLoc(PREDICATE64, forVar);

				posVar = new CountVariable(currentContext(),
						CompilerConstants.POSITION_VAR);
				setExprAndLoc(PREDICATE64, posVar);

				// the predicate body sees the context item, the sequence, last() and position()
				pushContext();

				addVariable(currentContext(), forVar, PREDICATE64);
				addVariable(currentContext(), inForVar, PREDICATE64);
				addVariable(currentContext(), lastForVar, PREDICATE64);
				addVariable(currentContext(), posVar, PREDICATE64);

				match(input, 2, null);
				pushFollow(FOLLOW_expr_in_predicate9073);
				Expression expr = expr();

				state._fsp--;

				match(input, 3, null);

				popContext();
				result = new FilterExpression(currentContext(), inForVar,
						forVar, lastForVar, posVar, expr);
			}

		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "predicate"

	// $ANTLR start "primaryExpr"
	public final Expression primaryExpr() throws RecognitionException {
		Expression result = null;

		try {
			int alt13 = 8;
			switch (input.LA(1)) {
			case 39:
			case 54:
			case 93:
			case 173: {
				alt13 = 1;
			}
				break;
			case 370: {
				alt13 = 2;
			}
				break;
			case 330: {
				alt13 = 3;
			}
				break;
			case 273: {
				alt13 = 4;
			}
				break;
			case 302: {
				alt13 = 5;
			}
				break;
			case 323: {
				alt13 = 6;
			}
				break;
			case 366: {
				alt13 = 7;
			}
				break;
			case 264:
			case 265:
			case 266:
			case 268:
			case 270:
			case 271:
			case 285:
			case 286:
			case 288: {
				alt13 = 8;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 87, 0,
						input);

				throw nvae;
			}
			switch (alt13) {
			case 1:
			{
				pushFollow(FOLLOW_literal_in_primaryExpr9173);
				Expression e1 = literal();

				state._fsp--;

				result = e1;
			}
				break;
			case 2:
			{
				pushFollow(FOLLOW_varRefExpr_in_primaryExpr9237);
				Expression e5 = varRefExpr();

				state._fsp--;

				result = e5;
			}
				break;
			case 3:
			{
				pushFollow(FOLLOW_parenthesizedExpr_in_primaryExpr9211);
				Expression e3 = parenthesizedExpr();

				state._fsp--;

				result = e3;
			}
				break;
			case 4:
			{
				pushFollow(FOLLOW_contextItemExpr_in_primaryExpr9144);
				Expression e2 = contextItemExpr();

				state._fsp--;

				result = e2;
			}
				break;
			case 5:
			{
				pushFollow(FOLLOW_functionCall_in_primaryExpr9157);
				Expression f = functionCall();

				state._fsp--;

				result = f;
			}
				break;
			case 6:
			{
				pushFollow(FOLLOW_orderedExpr_in_primaryExpr9194);
				Expression e4 = orderedExpr();

				state._fsp--;

				result = e4;
			}
				break;
			case 7:
			{
				pushFollow(FOLLOW_unorderedExpr_in_primaryExpr9222);
				Expression e4 = unorderedExpr();

				state._fsp--;

				result = e4;
			}
				break;
			case 8:
			{
				pushFollow(FOLLOW_constructor_in_primaryExpr9122);
				Expression e0 = constructor();

				state._fsp--;

				result = e0;
			}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "primaryExpr"

	// $ANTLR start "literal"
	public final Expression literal() throws RecognitionException {
		Expression result = null;

		stringLiteral_return stringLiteral70 = null;

		try {
			// numeric node types choose the first alternative, the string node type the second
			int alt14 = 2;
			int LA14_0 = input.LA(1);

			if ((LA14_0 == 39 || LA14_0 == 54 || LA14_0 == 93)) {
				alt14 = 1;
			} else if ((LA14_0 == 173)) {
				alt14 = 2;
			} else {
				NoViableAltException nvae = new NoViableAltException("", 88, 0,
						input);

				throw nvae;
			}
			switch (alt14) {
			case 1:
				{
					pushFollow(FOLLOW_numericLiteral_in_literal9277);
					Expression numericLiteral69 = numericLiteral();

					state._fsp--;

					result = numericLiteral69;
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_stringLiteral_in_literal9291);
					stringLiteral70 = stringLiteral();

					state._fsp--;

					String str = (stringLiteral70 != null ? stringLiteral70.result
							: null);
					result = new ConstantExpression(currentContext(), m_origCtx
							.getTokenFactory().createString(str));
					setExprAndLoc((stringLiteral70!=null?((XQueryAST)stringLiteral70.start):null), result);
				}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "literal"

	// $ANTLR start "literalToken"
	public final AtomicToken literalToken() throws RecognitionException {
		AtomicToken result = null;

		try {
			int alt15 = 2;
			int LA15_0 = input.LA(1);

			if ((LA15_0 == 39 || LA15_0 == 54 || LA15_0 == 93)) {
				alt15 = 1;
			} else if ((LA15_0 == 173)) {
				alt15 = 2;
			} else {
				NoViableAltException nvae = new NoViableAltException("", 89, 0,
						input);

				throw nvae;
			}
			switch (alt15) {
			case 1:
				{
					pushFollow(FOLLOW_numericLiteralToken_in_literalToken9327);
					AtomicToken numericLiteralToken72 = numericLiteralToken();

					state._fsp--;

					result = numericLiteralToken72;
				}
				break;
			case 2:
				{
					pushFollow(FOLLOW_stringLiteralToken_in_literalToken9339);
					StringToken stringLiteralToken73 = stringLiteralToken();

					state._fsp--;

					result = stringLiteralToken73;
				}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "literalToken"

	// $ANTLR start "numericLiteral"
	public final Expression numericLiteral() throws RecognitionException {
		Expression result = null;

		try {
			int alt16 = 3;
			switch (input.LA(1)) {
			case 93: {
				alt16 = 1;
			}
				break;
			case 39: {
				alt16 = 2;
			}
				break;
			case 54: {
				alt16 = 3;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 90, 0,
						input);

				throw nvae;
			}
			switch (alt16) {
			case 1:
			{
				pushFollow(FOLLOW_integerLiteral_in_numericLiteral9373);
				Expression integerLiteral74 = integerLiteral();

				state._fsp--;

				result = integerLiteral74;
			}
				break;
			case 2:
			{
				pushFollow(FOLLOW_decimalLiteral_in_numericLiteral9385);
				Expression decimalLiteral75 = decimalLiteral();

				state._fsp--;

				result = decimalLiteral75;
			}
				break;
			case 3:
			{
				pushFollow(FOLLOW_doubleLiteral_in_numericLiteral9397);
				Expression doubleLiteral76 = doubleLiteral();

				state._fsp--;

				result = doubleLiteral76;
			}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}

	// $ANTLR end "numericLiteral"

	// $ANTLR start "numericLiteralToken"
	public final AtomicToken numericLiteralToken() throws RecognitionException {
		AtomicToken result = null;

		integerLiteralToken_return integerLiteralToken77 = null;

		decimalLiteralToken_return decimalLiteralToken78 = null;

		doubleLiteralToken_return doubleLiteralToken79 = null;

		try {
			int alt17 = 3;
			switch (input.LA(1)) {
			case 93: {
				alt17 = 1;
			}
				break;
			case 39: {
				alt17 = 2;
			}
				break;
			case 54: {
				alt17 = 3;
			}
				break;
			default:
				NoViableAltException nvae = new NoViableAltException("", 91, 0,
						input);

				throw nvae;
			}
			switch (alt17) {
			case 1:
			{
				pushFollow(FOLLOW_integerLiteralToken_in_numericLiteralToken9423);
				integerLiteralToken77 = integerLiteralToken();

				state._fsp--;

				result = (integerLiteralToken77!=null?integerLiteralToken77.result:null);
			}
				break;
			case 2:
			{
				pushFollow(FOLLOW_decimalLiteralToken_in_numericLiteralToken9435);
				decimalLiteralToken78 = decimalLiteralToken();

				state._fsp--;

				result = (decimalLiteralToken78!=null?decimalLiteralToken78.result:null);
			}
				break;
			case 3:
			{
				pushFollow(FOLLOW_doubleLiteralToken_in_numericLiteralToken9447);
				doubleLiteralToken79 = doubleLiteralToken();

				state._fsp--;

				result = (doubleLiteralToken79!=null?doubleLiteralToken79.result:null);
			}
				break;

			}
		} catch (RecognitionException jre) {
			reportError(jre);
			recover(input, jre);
		}
		return result;
	}
}
