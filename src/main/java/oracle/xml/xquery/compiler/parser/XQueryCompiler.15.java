package oracle.xml.xquery.compiler.parser;

import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.compiler.Expression;
import oracle.xml.xquery.compiler.NameTest;
import oracle.xml.xquery.compiler.NodeTest;
import oracle.xml.xquery.compiler.NodeTypeTest;
import oracle.xml.xquery.compiler.parser.antlr.runtime.BitSet;
import oracle.xml.xquery.compiler.parser.antlr.runtime.NoViableAltException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.RecognitionException;
import oracle.xml.xquery.compiler.parser.antlr.runtime.tree.TreeRuleReturnScope;
import oracle.xml.xquery.operators.Operator;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.util.Pair;

/**
 * The compiler/analyzer.
 */

public class XQueryCompiler extends XQueryCompilerBase {

	public static final BitSet FOLLOW_forwardStep_in_axisStep27930 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_reverseStep_in_axisStep27945 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_forwardAxis_in_forwardStep7991 = new BitSet(new long[]{
            0x0400000080002000L, 0x0000000000000000L, 0x0004000000000000L, 0x0008000000000000L,
            0x8000000200000000L, 0x0000000014001000L});
    public static final BitSet FOLLOW_nodeTest_in_forwardStep8010 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_abbrevForwardStep_in_forwardStep8045 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8095 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_CHILD_AXIS_in_forwardAxis8119 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_DESCENDANT_AXIS_in_forwardAxis8143 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8167 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_FOLLOWING_AXIS_in_forwardAxis8191 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8215 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_SELF_AXIS_in_forwardAxis8239 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8286 = new BitSet(new long[]{
            0x0000000000000004L});
    public static final BitSet FOLLOW_AT_SIGN_in_abbrevForwardStep8315 = new BitSet(new long[]{
            0x0400000080002000L, 0x0000000000000000L, 0x0004000000000000L, 0x0008000000000000L,
            0x8000000200000000L, 0x0000000014001000L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep8319 = new BitSet(new long[]{
            0x0000000000000008L});
    public static final BitSet FOLLOW_nodeTest_in_abbrevForwardStep8352 = new BitSet(new long[]{
            0x0000000000000008L});
    public static final BitSet FOLLOW_reverseAxis_in_reverseStep8429 = new BitSet(new long[]{
            0x0400000080002000L, 0x0000000000000000L, 0x0004000000000000L, 0x0008000000000000L,
            0x8000000200000000L, 0x0000000014001000L});
    public static final BitSet FOLLOW_nodeTest_in_reverseStep8433 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_abbrevReverseStep_in_reverseStep8454 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ANCESTOR_AXIS_in_reverseAxis8493 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis8515 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_PARENT_AXIS_in_reverseAxis8529 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_PRECEDING_AXIS_in_reverseAxis8553 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis8574 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep8609 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_kindTest_in_nodeTest8649 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_nameTest_in_nodeTest8664 = new BitSet(new long[]{
            0x0000000000000002L});
    public static final BitSet FOLLOW_NAME_TEST_in_nameTest8706 = new BitSet(new long[]{
            0x0000000000000004L});
    public static final BitSet FOLLOW_qNameResolve_in_nameTest8724 = new BitSet(new long[]{
            0x0000000000000008L});
    public static final BitSet FOLLOW_wildcard_in_nameTest8761 = new BitSet(new long[]{
            0x0000000000000008L});
	public final Expression axisStep2() throws RecognitionException {
		Expression result = null;

		try {
			// ( forwardStep | reverseStep )
			int alt77 = 2;
			int LA77_0 = input.LA(1);
			if (LA77_0 == 10 || LA77_0 == 28 || (LA77_0 >= 45 && LA77_0 <= 46) || (LA77_0 >= 72 && LA77_0 <= 73) || LA77_0 == 164 || LA77_0 == 239) {
				alt77 = 1;
			} else if (((LA77_0 >= 4 && LA77_0 <= 5) || LA77_0 == 135 || (LA77_0 >= 138 && LA77_0 <= 139) || LA77_0 == 240)) {
				alt77 = 2;
			} else {
				throw new NoViableAltException("", 76, 0, input);
			}

			switch (alt77) {
				case 1:
					// forwardStep
					{
						pushFollow(FOLLOW_forwardStep_in_axisStep27930);
						result = forwardStep();

						state._fsp--;

					}
					break;
				case 2:
					// reverseStep
					{
						pushFollow(FOLLOW_reverseStep_in_axisStep27945);
						result = reverseStep();

						state._fsp--;

					}
					break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression forwardStep() throws RecognitionException {
		Expression result = null;

		Pair axis = null;
		Expression nt = null;
		Expression step = null;

		try {
			// ( forwardAxis nodeTest | abbrevForwardStep )
			int alt78 = 2;
			int LA78_0 = input.LA(1);
			if (LA78_0 == 10 || LA78_0 == 28 || (LA78_0 >= 45 && LA78_0 <= 46) || (LA78_0 >= 72 && LA78_0 <= 73) || LA78_0 == 164) {
				alt78 = 1;
			} else if (LA78_0 == 239) {
				alt78 = 2;
			} else {
				throw new NoViableAltException("", 77, 0, input);
			}

			switch (alt78) {
				case 1:
					// forwardAxis nodeTest
					{
						pushFollow(FOLLOW_forwardAxis_in_forwardStep7991);
						axis = forwardAxis();

						state._fsp--;

						pushFollow(FOLLOW_nodeTest_in_forwardStep8010);
						nt = nodeTest(((Character) axis.first()).charValue(), ((Operator) axis.second()));

						state._fsp--;

						result = nt;
					}
					break;
				case 2:
					// abbrevForwardStep
					{
						pushFollow(FOLLOW_abbrevForwardStep_in_forwardStep8045);
						step = abbrevForwardStep();

						state._fsp--;

						result = step;
					}
					break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Pair forwardAxis() throws RecognitionException {
		Pair axis = null;
		axis = new Pair(new Character((char) 0), null);
		try {
			// ( ATTRIBUTE_AXIS | CHILD_AXIS | DESCENDANT_AXIS | DESCENDANT_OR_SELF_AXIS | FOLLOWING_AXIS | FOLLOWING_SIBLING_AXIS | SELF_AXIS )
			int alt79 = 7;
			switch (input.LA(1)) {
				case 10: {
					alt79 = 1;
				}
				break;
				case 28: {
					alt79 = 2;
				}
				break;
				case 45: {
					alt79 = 3;
				}
				break;
				case 46: {
					alt79 = 4;
				}
				break;
				case 72: {
					alt79 = 5;
				}
				break;
				case 73: {
					alt79 = 6;
				}
				break;
				case 164: {
					alt79 = 7;
				}
				break;
				default:
					throw new NoViableAltException("", 78, 0, input);
			}
			switch (alt79) {
				case 1:
					// ATTRIBUTE_AXIS
				{
					match(input, 10, FOLLOW_ATTRIBUTE_AXIS_in_forwardAxis8095);
					axis = new Pair(new Character('\u0002'), CompilerConstants.ATTRIBUTES);
				}
				break;
				case 2:
					// CHILD_AXIS
				{
					match(input, 28, FOLLOW_CHILD_AXIS_in_forwardAxis8119);
					axis = new Pair(new Character((char) 0), CompilerConstants.CHILDREN);
				}
				break;
				case 3:
					// DESCENDANT_AXIS
				{
					match(input, 45, FOLLOW_DESCENDANT_AXIS_in_forwardAxis8143);
					axis = new Pair(new Character((char) 0), CompilerConstants.DESCENDANT);
				}
				break;
				case 4:
					// DESCENDANT_OR_SELF_AXIS
				{
					match(input, 46, FOLLOW_DESCENDANT_OR_SELF_AXIS_in_forwardAxis8167);
					axis = new Pair(new Character((char) 0), CompilerConstants.DESCENDANT_OR_SELF);
				}
				break;
				case 5:
					// FOLLOWING_AXIS
				{
					match(input, 72, FOLLOW_FOLLOWING_AXIS_in_forwardAxis8191);
					axis = new Pair(new Character((char) 0), CompilerConstants.FOLLOWING);
				}
				break;
				case 6:
					// FOLLOWING_SIBLING_AXIS
				{
					match(input, 73, FOLLOW_FOLLOWING_SIBLING_AXIS_in_forwardAxis8215);
					axis = new Pair(new Character((char) 0), CompilerConstants.FOLLOW_SIBLING);
				}
				break;
				case 7:
					// SELF_AXIS
				{
					match(input, 164, FOLLOW_SELF_AXIS_in_forwardAxis8239);
					axis = new Pair(new Character((char) 0), CompilerConstants.SELF);
				}
				break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return axis;
	}

	public final Expression abbrevForwardStep() throws RecognitionException {
		Expression result = null;

		XQueryAST craw = null;
		Expression nt = null;

		try {
			{
				craw = (XQueryAST) match(input, 239, FOLLOW_ABBREV_FORWARD_STEP_in_abbrevForwardStep8286);
				match(input, 2, null);
				// ( AT_SIGN nodeTest | nodeTest )
				int alt80 = 2;
				int LA80_0 = input.LA(1);
				if (LA80_0 == 15) {
					alt80 = 1;
				} else if (LA80_0 == 13 || LA80_0 == 31 || LA80_0 == 58 || LA80_0 == 178 || LA80_0 == 243 || LA80_0 == 289 || LA80_0 == 319 || LA80_0 == 332 || LA80_0 == 346 || LA80_0 == 348) {
					alt80 = 2;
				} else {
					throw new NoViableAltException("", 79, 0, input);
				}

				switch (alt80) {
					case 1:
						// AT_SIGN nodeTest
					{
						match(input, 15, FOLLOW_AT_SIGN_in_abbrevForwardStep8315);
						pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep8319);
						nt = nodeTest('\u0002', CompilerConstants.ATTRIBUTES);

						state._fsp--;

					}
					break;
					case 2:
						// nodeTest
					{
						// attribute kind tests select along the attribute axis
						boolean attrTest = false;
						if (input.LA(1) == 13
								|| input.LA(1) == 346) {
							attrTest = true;
						}

						pushFollow(FOLLOW_nodeTest_in_abbrevForwardStep8352);
						nt = nodeTest(attrTest ? '\u0002' : (char) 0, attrTest ? CompilerConstants.ATTRIBUTES : CompilerConstants.CHILDREN);

						state._fsp--;

					}
					break;

				}

				match(input, 3, null);
				result = nt;
				setExprAndLoc(craw, result);
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression reverseStep() throws RecognitionException {
		Expression result = null;

		Operator axis = null;
		Expression nt = null;
		Expression step = null;

		try {
			// ( reverseAxis nodeTest | abbrevReverseStep )
			int alt81 = 2;
			int LA81_0 = input.LA(1);
			if (((LA81_0 >= 4 && LA81_0 <= 5) || LA81_0 == 135 || (LA81_0 >= 138 && LA81_0 <= 139))) {
				alt81 = 1;
			} else if (LA81_0 == 240) {
				alt81 = 2;
			} else {
				throw new NoViableAltException("", 80, 0, input);
			}

			switch (alt81) {
				case 1:
					// reverseAxis nodeTest
					{
						pushFollow(FOLLOW_reverseAxis_in_reverseStep8429);
						axis = reverseAxis();

						state._fsp--;

						pushFollow(FOLLOW_nodeTest_in_reverseStep8433);
						nt = nodeTest((char) 0, axis);

						state._fsp--;

						result = nt;
					}
					break;
				case 2:
					// abbrevReverseStep
					{
						pushFollow(FOLLOW_abbrevReverseStep_in_reverseStep8454);
						step = abbrevReverseStep();

						state._fsp--;

						result = step;
					}
					break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Operator reverseAxis() throws RecognitionException {
		Operator result = null;

		try {
			// ( ANCESTOR_AXIS | ANCESTOR_OR_SELF_AXIS | PARENT_AXIS | PRECEDING_AXIS | PRECEDING_SIBLING_AXIS )
			int alt82 = 5;
			switch (input.LA(1)) {
				case 4: {
					alt82 = 1;
				}
				break;
				case 5: {
					alt82 = 2;
				}
				break;
				case 135: {
					alt82 = 3;
				}
				break;
				case 138: {
					alt82 = 4;
				}
				break;
				case 139: {
					alt82 = 5;
				}
				break;
				default:
					throw new NoViableAltException("", 81, 0, input);
			}
			switch (alt82) {
				case 1:
					// ANCESTOR_AXIS
				{
					match(input, 4, FOLLOW_ANCESTOR_AXIS_in_reverseAxis8493);
					result = CompilerConstants.ANCESTOR;
				}
				break;
				case 2:
					// ANCESTOR_OR_SELF_AXIS
				{
					match(input, 5, FOLLOW_ANCESTOR_OR_SELF_AXIS_in_reverseAxis8515);
					result = CompilerConstants.ANCESTOR_OR_SELF;
				}
				break;
				case 3:
					// PARENT_AXIS
				{
					match(input, 135, FOLLOW_PARENT_AXIS_in_reverseAxis8529);
					result = CompilerConstants.PARENT;
				}
				break;
				case 4:
					// PRECEDING_AXIS
				{
					match(input, 138, FOLLOW_PRECEDING_AXIS_in_reverseAxis8553);
					result = CompilerConstants.PRECEDING;
				}
				break;
				case 5:
					// PRECEDING_SIBLING_AXIS
				{
					match(input, 139, FOLLOW_PRECEDING_SIBLING_AXIS_in_reverseAxis8574);
					result = CompilerConstants.PRECEDING_SIBLING;
				}
				break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression abbrevReverseStep() throws RecognitionException {
		Expression result = null;

		XQueryAST craw = null;

		try {
			{
				craw = (XQueryAST) match(input, 240, FOLLOW_ABBREV_REVERSE_STEP_in_abbrevReverseStep8609);
				result = kindTestExpr(craw, CompilerConstants.PARENT, NodeTypeTest.NODE_TEST, null);
				setExprAndLoc(craw, result);
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return result;
	}

	public final Expression nodeTest(final char d, final Operator axisExprCh) throws RecognitionException {
		Expression expr = null;

		NameTest nl = null;

		NodeTypeTest nodeTest = null;

		try {
			// ( kindTest[axisExprCh] | nameTest[d] )
			int alt74 = 2;
			int LA74_0 = input.LA(1);
			if (LA74_0 == 13 || LA74_0 == 31 || LA74_0 == 58 || LA74_0 == 178 || LA74_0 == 243 || LA74_0 == 289 || LA74_0 == 332 || LA74_0 == 346 || LA74_0 == 348) {
				alt74 = 1;
			} else if (LA74_0 == 319) {
				alt74 = 2;
			} else {
				throw new NoViableAltException("", 82, 0, input);
			}

			switch (alt74) {
				case 1:
					// kindTest[axisExprCh]
				{
					pushFollow(FOLLOW_kindTest_in_nodeTest8649);
					expr = kindTest(axisExprCh);

					state._fsp--;

				}
				break;
				case 2:
					// nameTest[d]
				{
					pushFollow(FOLLOW_nameTest_in_nodeTest8664);
					nameTest_return nameTest = nameTest(d);

					state._fsp--;

					nl = (nameTest != null ? nameTest.result : null);
					XQueryAST crawr = null;
					if (nameTest != null) {
						crawr = (XQueryAST) nameTest.start;
					}
					boolean err = (nameTest == null);
					if (!err) {
						if (d == '\u0002') {
							nodeTest = NodeTypeTest.ATTRIBUTE_TEST;
						} else if (d == (char) 0) {
							nodeTest = NodeTypeTest.ELEMENT_TEST;
						} else {
							nodeTest = NodeTypeTest.NODE_TEST;
						}
						expr = nodeTestExpr(crawr, axisExprCh, new NodeTest(nodeTest, nl));
					} else {
						expr = createCompileErrorExpression();
						setExprAndLoc(crawr, expr);
					}
				}
				break;

			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return expr;
	}

	public static class qNameResolve_return extends TreeRuleReturnScope {
		public QNameToken result;
	}

	public static class nameTest_return extends TreeRuleReturnScope {
		public NameTest result;
	}

	public final nameTest_return nameTest(final char d) throws RecognitionException {
		nameTest_return retval = new nameTest_return();
		retval.start = input.LT(1);

		qNameResolve_return q = null;

		NameTest w = null;

		retval.result = null;
		try {
			switch (d) {
				case (char) 0:
				case '\u0002':
				case '\b': {
					// NAME_TEST ( qNameResolve[d] | wildcard )
					{
						match(input, 319, FOLLOW_NAME_TEST_in_nameTest8706);
						match(input, 2, null);
						// ( qNameResolve[d] | wildcard )
						int alt83 = 2;
						int LA83_0 = input.LA(1);
						if (LA83_0 == 145) {
							alt83 = 1;
						} else if (LA83_0 == 119 || LA83_0 == 170 || LA83_0 == 198 || LA83_0 == 604) {
							alt83 = 2;
						} else {
							throw new NoViableAltException("", 83, 0, input);
						}

						switch (alt83) {
							case 1:
								// qNameResolve[d]
							{
								pushFollow(FOLLOW_qNameResolve_in_nameTest8724);
								q = qNameResolve(d);

								state._fsp--;

								if ((q != null ? q.result : null) == null) {
									// the name did not resolve: the result stays null
								} else if ((q != null ? q.result : null).hasURI()) {
									retval.result = new NameTest(0, (q != null ? q.result : null).getURI(), (q != null ? q.result : null).getName());
								} else {
									retval.result = new NameTest(4, null, (q != null ? q.result : null).getName());
								}

							}
							break;
							case 2:
								// wildcard
							{
								pushFollow(FOLLOW_wildcard_in_nameTest8761);
								w = wildcard();

								state._fsp--;

								retval.result = w;
							}
							break;

						}

						match(input, 3, null);

					}
				}
				break;
				default:
					throw new IllegalArgumentException();
			}
		} catch (RecognitionException re) {
			reportError(re);
			recover(input, re);
		}
		return retval;
	}

}
