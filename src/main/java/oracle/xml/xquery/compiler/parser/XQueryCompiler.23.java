package oracle.xml.xquery.compiler.parser;

import java.math.BigDecimal;
import java.util.List;
import oracle.xml.xquery.compiler.ConstantExpression;
import oracle.xml.xquery.compiler.DeleteExpression;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.InsertExpression;
import oracle.xml.xquery.compiler.RenameExpression;
import oracle.xml.xquery.compiler.ReplaceExpression;
import oracle.xml.xquery.compiler.RevalidationMode;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.MismatchedSetException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryUpdateException;
import oracle.xml.xquery.runtime.typing.DecimalCast;
import oracle.xml.xquery.runtime.typing.DoubleCast;
import oracle.xml.xquery.runtime.typing.IntegerCast;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.DecimalToken;
import oracle.xml.xquery.tokens.DoubleToken;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.tokens.StringToken;

/**
 * Tree walker that translates the XQuery AST into the expression tree.
 * Recognition errors are reported and recovered from; semantic errors found
 * while translating literals and update expressions are reported as
 * recoverable errors.
 */
public class XQueryCompiler extends XQueryCompilerBase {

	public static class exprSingle_return extends TreeRuleReturnScope {
		public Expression result;
	}

	public static class ncName_return extends TreeRuleReturnScope {
		public String result;
	}

	public static final BitSet FOLLOW_qName_in_ncName14383 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_QNAME_in_qName14415 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_qName_in_qNameResolve14455 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_integerLiteralToken_in_integerLiteral14498 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_INTEGER_LITERAL_in_integerLiteralToken14529 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_decimalLiteralToken_in_decimalLiteral14567 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken14599 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_doubleLiteralToken_in_doubleLiteral14634 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken14666 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_STRING_LITERAL_in_stringLiteral14705 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_stringLiteral_in_stringLiteralToken14741 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_STRING_LITERAL_in_uriLiteral14777 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_uriLiteral_in_uriLiteralToList14801 = new BitSet(new long[]{2L});
	public static final BitSet FOLLOW_REVALIDATION_DECL_in_revalidationDecl14827 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_INSERT_EXPR_in_insertExpr14883 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_exprSingle_in_insertExpr14888 = new BitSet(new long[]{2228224L, 551903305728L});
	public static final BitSet FOLLOW_FIRST_in_insertExpr14893 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_LAST_in_insertExpr14899 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_INTO_in_insertExpr14905 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_AFTER_in_insertExpr14911 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_BEFORE_in_insertExpr14917 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});
	public static final BitSet FOLLOW_exprSingle_in_insertExpr14922 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_DELETE_EXPR_in_deleteExpr14957 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_exprSingle_in_deleteExpr14962 = new BitSet(new long[]{8L});
	public static final BitSet FOLLOW_REPLACE_EXPR_in_replaceExpr15000 = new BitSet(new long[]{4L});
	public static final BitSet FOLLOW_VALUE_in_replaceExpr15004 = new BitSet(new long[]{18120501649998896L, 536871680L,
			35253091568768L, 1452270142338629632L, 2327603209226606467L, 19560689828367432L, 0L, 0L, 0L,
			74835510165504L});

	public final ncName_return ncName() throws RecognitionException {
		ncName_return retval = new ncName_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			pushFollow(FOLLOW_qName_in_ncName14383);
			qName_return qNameResult = qName();
			state._fsp--;
			retval.result = qNameResult != null ? qNameResult.result : null;
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public static class qName_return extends TreeRuleReturnScope {
		public String result;
	}

	public final qName_return qName() throws RecognitionException {
		qName_return retval = new qName_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			// 145: QNAME token
			retval.result = ((XQueryAST) match(input, 145, FOLLOW_QNAME_in_qName14415)).getText();
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public static class qNameResolve_return extends TreeRuleReturnScope {
		public QNameToken result;
	}

	public final qNameResolve_return qNameResolve(char nameKind) throws RecognitionException {
		qNameResolve_return retval = new qNameResolve_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			pushFollow(FOLLOW_qName_in_qNameResolve14455);
			qName_return qNameResult = qName();
			state._fsp--;
			String name = qNameResult != null ? qNameResult.result : null;
			try {
				retval.result = resolveEQName(name, nameKind);
			} catch (XQueryException e) {
				reportRecoverableError(qNameResult != null ? (XQueryAST) qNameResult.start : null,
						addSourceLocationTo(e, qNameResult != null ? (XQueryAST) qNameResult.start : null));
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final Expression integerLiteral() throws RecognitionException {
		ConstantExpression expression = null;
		try {
			pushFollow(FOLLOW_integerLiteralToken_in_integerLiteral14498);
			integerLiteralToken_return tokenResult = integerLiteralToken();
			state._fsp--;
			expression = new ConstantExpression(currentContext(), tokenResult != null ? tokenResult.result : null);
			setExprAndLoc(tokenResult != null ? (XQueryAST) tokenResult.start : null, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public static class integerLiteralToken_return extends TreeRuleReturnScope {
		public IntegerToken result;
	}

	public final integerLiteralToken_return integerLiteralToken() throws RecognitionException {
		integerLiteralToken_return retval = new integerLiteralToken_return();
		retval.start = input.LT(1);
		try {
			// 93: INTEGER_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 93, FOLLOW_INTEGER_LITERAL_in_integerLiteralToken14529);
			try {
				retval.result = (IntegerToken) IntegerCast.fromString(literal.getText(),
						m_origCtx.getTokenFactory());
			} catch (XQueryException e) {
				// invalid literal: report it and continue with 0
				e.setSourceLocation(createLocation(literal));
				reportRecoverableError(literal, e);
				retval.result = m_origCtx.getTokenFactory().createInteger(0L);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final Expression decimalLiteral() throws RecognitionException {
		ConstantExpression expression = null;
		try {
			pushFollow(FOLLOW_decimalLiteralToken_in_decimalLiteral14567);
			decimalLiteralToken_return tokenResult = decimalLiteralToken();
			state._fsp--;
			expression = new ConstantExpression(currentContext(), tokenResult != null ? tokenResult.result : null);
			setExprAndLoc(tokenResult != null ? (XQueryAST) tokenResult.start : null, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public static class decimalLiteralToken_return extends TreeRuleReturnScope {
		public DecimalToken result;
	}

	public final decimalLiteralToken_return decimalLiteralToken() throws RecognitionException {
		decimalLiteralToken_return retval = new decimalLiteralToken_return();
		retval.start = input.LT(1);
		try {
			// 39: DECIMAL_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 39, FOLLOW_DECIMAL_LITERAL_in_decimalLiteralToken14599);
			try {
				retval.result = (DecimalToken) DecimalCast.fromString(literal.getText(),
						currentContext().getTokenFactory());
			} catch (XQueryException e) {
				// invalid literal: report it and continue with 0
				e.setSourceLocation(createLocation(literal));
				reportRecoverableError(literal, e);
				retval.result = m_origCtx.getTokenFactory().createDecimal(BigDecimal.ZERO);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final Expression doubleLiteral() throws RecognitionException {
		ConstantExpression expression = null;
		try {
			pushFollow(FOLLOW_doubleLiteralToken_in_doubleLiteral14634);
			doubleLiteralToken_return tokenResult = doubleLiteralToken();
			state._fsp--;
			expression = new ConstantExpression(currentContext(), tokenResult != null ? tokenResult.result : null);
			setExprAndLoc(tokenResult != null ? (XQueryAST) tokenResult.start : null, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public static class doubleLiteralToken_return extends TreeRuleReturnScope {
		public DoubleToken result;
	}

	public final doubleLiteralToken_return doubleLiteralToken() throws RecognitionException {
		doubleLiteralToken_return retval = new doubleLiteralToken_return();
		retval.start = input.LT(1);
		try {
			// 54: DOUBLE_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 54, FOLLOW_DOUBLE_LITERAL_in_doubleLiteralToken14666);
			try {
				retval.result = DoubleCast.fromString(literal.getText(), m_origCtx.getTokenFactory());
			} catch (XQueryException e) {
				// invalid literal: report it and continue with 0
				e.setSourceLocation(createLocation(literal));
				reportRecoverableError(literal, e);
				retval.result = m_origCtx.getTokenFactory().createDouble(0.0);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public static class stringLiteral_return extends TreeRuleReturnScope {
		public String result;
	}

	public final stringLiteral_return stringLiteral() throws RecognitionException {
		stringLiteral_return retval = new stringLiteral_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			// 173: STRING_LITERAL token
			retval.result = ((XQueryAST) match(input, 173, FOLLOW_STRING_LITERAL_in_stringLiteral14705))
					.getText();
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final StringToken stringLiteralToken() throws RecognitionException {
		StringToken token = null;
		try {
			pushFollow(FOLLOW_stringLiteral_in_stringLiteralToken14741);
			stringLiteral_return literalResult = stringLiteral();
			state._fsp--;
			token = currentContext().getTokenFactory()
					.createString(literalResult != null ? literalResult.result : null);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return token;
	}

	public static class uriLiteral_return extends TreeRuleReturnScope {
		public String result;
	}

	public final uriLiteral_return uriLiteral() throws RecognitionException {
		uriLiteral_return retval = new uriLiteral_return();
		retval.start = input.LT(1);
		retval.result = null;
		try {
			// 173: STRING_LITERAL token
			XQueryAST literal = (XQueryAST) match(input, 173, FOLLOW_STRING_LITERAL_in_uriLiteral14777);
			retval.result = literal.getText();
			if (retval.result != null && !retval.result.isEmpty()) {
				try {
					retval.result = AnyURI.validate(retval.result);
				} catch (XQueryException e) {
					reportRecoverableError(literal, addSourceLocationTo(e, literal));
				}
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return retval;
	}

	public final void uriLiteralToList(List<String> list) throws RecognitionException {
		try {
			pushFollow(FOLLOW_uriLiteral_in_uriLiteralToList14801);
			uriLiteral_return literalResult = uriLiteral();
			state._fsp--;
			String uri = literalResult != null ? literalResult.result : null;
			if (uri != null) {
				list.add(uri);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
	}

	public final void revalidationDecl() throws RecognitionException {
		try {
			// 345: REVALIDATION_DECL token
			XQueryAST declaration = (XQueryAST) match(input, 345, FOLLOW_REVALIDATION_DECL_in_revalidationDecl14827);
			// 2: DOWN
			match(input, 2, null);
			XQueryAST mode = (XQueryAST) input.LT(1);
			if (input.LA(1) != 100 && input.LA(1) != 171 && input.LA(1) != 176) {
				throw new MismatchedSetException(null, input);
			}
			input.consume();
			state.errorRecovery = false;
			// 3: UP
			match(input, 3, null);
			// only the mode with token type 176 is supported, the others are reported
			if (mode.getType() != 176) {
				reportRecoverableError(declaration, XQueryUpdateException.XUST0026.create());
			}
			try {
				m_origCtx.setRevalidationMode(RevalidationMode.SKIP);
			} catch (XQueryException e) {
				reportRecoverableError(declaration, e);
			}
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
	}

	public final Expression insertExpr() throws RecognitionException {
		XQueryAST target = null;
		InsertExpression expression = null;
		try {
			// 310: INSERT_EXPR token
			XQueryAST insertNode = (XQueryAST) match(input, 310, FOLLOW_INSERT_EXPR_in_insertExpr14883);
			match(input, 2, null);
			pushFollow(FOLLOW_exprSingle_in_insertExpr14888);
			exprSingle_return source = exprSingle();
			state._fsp--;
			int alt;
			switch (input.LA(1)) {
				case 17:
					alt = 4;
					break;
				case 21:
					alt = 5;
					break;
				case 77:
					alt = 1;
					break;
				case 95:
					alt = 3;
					break;
				case 103:
					alt = 2;
					break;
				default:
					throw new NoViableAltException("", 140, 0, input);
			}
			switch (alt) {
				case 1:
					target = (XQueryAST) match(input, 77, FOLLOW_FIRST_in_insertExpr14893);
					break;
				case 2:
					target = (XQueryAST) match(input, 103, FOLLOW_LAST_in_insertExpr14899);
					break;
				case 3:
					target = (XQueryAST) match(input, 95, FOLLOW_INTO_in_insertExpr14905);
					break;
				case 4:
					target = (XQueryAST) match(input, 17, FOLLOW_AFTER_in_insertExpr14911);
					break;
				case 5:
					target = (XQueryAST) match(input, 21, FOLLOW_BEFORE_in_insertExpr14917);
					break;
				default:
					break;
			}
			pushFollow(FOLLOW_exprSingle_in_insertExpr14922);
			exprSingle_return destination = exprSingle();
			state._fsp--;
			match(input, 3, null);
			// map the matched position keyword (FIRST, LAST, INTO, AFTER, BEFORE) to the target choice
			InsertExpression.TargetChoice choice;
			if (target.getType() == 77) {
				choice = InsertExpression.TargetChoice.INTO_AS_FIRST;
			} else if (target.getType() == 103) {
				choice = InsertExpression.TargetChoice.INTO_AS_LAST;
			} else if (target.getType() == 95) {
				choice = InsertExpression.TargetChoice.INTO;
			} else if (target.getType() == 17) {
				choice = InsertExpression.TargetChoice.AFTER;
			} else {
				if (target.getType() != 21) {
					throw new IllegalStateException();
				}
				choice = InsertExpression.TargetChoice.BEFORE;
			}
			expression = new InsertExpression(currentContext(), source != null ? source.result : null,
					destination != null ? destination.result : null, choice);
			setExprAndLoc(insertNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final Expression deleteExpr() throws RecognitionException {
		DeleteExpression expression = null;
		try {
			// 291: DELETE_EXPR token
			XQueryAST deleteNode = (XQueryAST) match(input, 291, FOLLOW_DELETE_EXPR_in_deleteExpr14957);
			match(input, 2, null);
			pushFollow(FOLLOW_exprSingle_in_deleteExpr14962);
			exprSingle_return target = exprSingle();
			state._fsp--;
			match(input, 3, null);
			expression = new DeleteExpression(currentContext(), target != null ? target.result : null);
			setExprAndLoc(deleteNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final Expression replaceExpr() throws RecognitionException {
		XQueryAST valueNode = null;
		ReplaceExpression expression = null;
		try {
			// 355: REPLACE_EXPR token
			XQueryAST replaceNode = (XQueryAST) match(input, 355, FOLLOW_REPLACE_EXPR_in_replaceExpr15000);
			match(input, 2, null);
			// optional VALUE token (193)
			int alt = 2;
			if (input.LA(1) == 193) {
				alt = 1;
			}
			switch (alt) {
				case 1:
					valueNode = (XQueryAST) match(input, 193, FOLLOW_VALUE_in_replaceExpr15004);
					break;
				default:
					break;
			}
			pushFollow(FOLLOW_exprSingle_in_replaceExpr15009);
			exprSingle_return target = exprSingle();
			state._fsp--;
			pushFollow(FOLLOW_exprSingle_in_replaceExpr15013);
			exprSingle_return replacement = exprSingle();
			state._fsp--;
			match(input, 3, null);
			expression = new ReplaceExpression(currentContext(), valueNode != null,
					target != null ? target.result : null,
					replacement != null ? replacement.result : null);
			setExprAndLoc(replaceNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}

	public final Expression renameExpr() throws RecognitionException {
		RenameExpression expression = null;
		try {
			// 356: RENAME_EXPR token
			XQueryAST renameNode = (XQueryAST) match(input, 356, FOLLOW_RENAME_EXPR_in_renameExpr15051);
			match(input, 2, null);
			pushFollow(FOLLOW_exprSingle_in_renameExpr15055);
			exprSingle_return target = exprSingle();
			state._fsp--;
			pushFollow(FOLLOW_exprSingle_in_renameExpr15059);
			exprSingle_return newName = exprSingle();
			state._fsp--;
			match(input, 3, null);
			expression = new RenameExpression(currentContext(), target != null ? target.result : null,
					newName != null ? newName.result : null);
			setExprAndLoc(renameNode, expression);
		} catch (RecognitionException e) {
			reportError(e);
			recover(input, e);
		}
		return expression;
	}
}
