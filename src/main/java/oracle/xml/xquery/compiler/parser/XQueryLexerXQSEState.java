package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the XQSE state: the statements of an XQSE program and of procedure and XQSE function
 * bodies, and the prolog declarations before them.
 * <ul>
 * <li>Statement keywords: set, iterate ... at ... over, while, if ... then ... else, try, catch
 * (with its parenthesized name test, into and variables), return value (one XQSE_RETURN token),
 * declare $v (block variables).</li>
 * <li>'{' and '}' of blocks, ';', and procedure calls (FUNCTION_NAME before '(').</li>
 * <li>Expressions (after :=, over, return value, the '(' of if, while and calls, declare) are
 * lexed in DEFAULT with XQSE saved, to which the ';', ')' or block '{' that ends them returns.</li>
 * <li>Prolog declarations (declare, import) are lexed like in DEFAULT, up to their ';'.</li>
 * </ul>
 */
public class XQueryLexerXQSEState extends XQueryTokenTypes
{
    /** Inside the parentheses after catch. */
    private boolean m_inCatch;

    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerXQSEState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        if (lexHidden()) {
            return;
        }
        int c = input.LA(1);
        switch (c) {
        case '{':
            keyword("{", LBRACE);
            // Each "{" saves XQSE, so the matching "}" returns here; the brace depth is counted
            // alongside.
            pushState(S.XQSE);
            lexerState.incBraceDepth();
            return;
        case '}':
            keyword("}", RBRACE);
            // "}" returns to the state saved at its matching "{".
            lexerState.decBraceDepth();
            popState();
            return;
        case ';':
            keyword(";", SEMICOLON);
            return;
        case ',':
            keyword(",", COMMA);
            return;
        case '(':
            keyword("(", LPAREN);
            // Inside the parentheses after catch come name tests and variables, not an expression,
            // so the lexer stays in XQSE.
            if (!m_inCatch) {
                toExpression();
            }
            return;
        case ')':
            keyword(")", RPAREN);
            // Every ")" clears the catch flag, including the one that closes a call or condition
            // lexed after returning here.
            m_inCatch = false;
            return;
        case '$':
            keyword("$", DOLLAR);
            // After "$" the next token is lexed as a QName, so a variable named like a keyword,
            // e.g. $set, stays a name.
            expect(QNAME);
            return;
        case ':':
            match(":=");
            state.type = ASSIGN;
            toExpression();
            return;
        case '*':
            // "*:" counts as a prefix wildcard only when a name start follows, e.g. "*:item";
            // otherwise "*" is a wildcard on its own.
            if (input.LA(2) == ':' && isNameStart(input.LA(3))) {
                consume(2);
                mNCName();
                state.type = STAR_NCNAME;
            } else {
                keyword("*", WILDCARD);
            }
            return;
        default:
            break;
        }
        // A braced URI literal "Q{...}" followed by "*" or by a local name.
        if (c == 'Q' && input.LA(2) == '{') {
            mBracedURILiteral();
            if (input.LA(1) == '*') {
                input.consume();
                state.type = BRACED_LITERAL_STAR;
            } else {
                mNCName();
                nameType();
            }
            return;
        }
        int j = nameEnd(1);
        // nameEnd(1) == 1 means no name starts here, and no other token matched above.
        if (j == 1) {
            fail();
            return;
        }
        // Name at 1..j-1, ":" at j, "*" at j+1: for "ns:*", j is 3 and 4 characters are consumed.
        if (input.LA(j) == ':' && input.LA(j + 1) == '*') {
            consume(j + 1);
            state.type = NCNAME_STAR;
            return;
        }
        if (input.LA(j) == ':' && isNameStart(input.LA(j + 1))) {
            // For "a:bc(", j is 2 and nameEnd(3) is 5, so 4 characters ("a:bc") are consumed.
            consume(nameEnd(j + 1) - 1);
            nameType();
            return;
        }
        String w = wordAt(1);
        // n is the first non-blank position after the word; lexKeyword decides by the character
        // found there.
        int n = skipWS(j);
        if (!lexKeyword(w, n)) {
            // Not a keyword here, so the word is consumed as a plain name.
            consume(j - 1);
            nameType();
        }
    }

    /**
     * A name already consumed: a procedure call before '(', otherwise a name test of catch.
     */
    private void nameType() {
        // Blanks between the name and "(" are allowed.
        state.type = input.LA(skipWS(1)) == '(' ? FUNCTION_NAME : QNAME;
    }

    /**
     * An expression follows, lexed in DEFAULT; its end returns here.
     */
    private void toExpression() {
        pushState(S.XQSE);
        switchState(S.DEFAULT);
    }

    /**
     * Lexes the word w, followed by the text at lookahead position n, as a keyword if it is one.
     * @return false if w is a name here
     */
    private boolean lexKeyword(String w, int n) {
        int c = input.LA(n);
        switch (w) {
        case "set":
            // set, iterate, at and into are keywords only before "$", so they stay usable as
            // names.
            return c == '$' && keywordTrue(w, SET);
        case "iterate":
            return c == '$' && keywordTrue(w, ITERATE);
        case "at":
            return c == '$' && keywordTrue(w, AT);
        case "into":
            return c == '$' && keywordTrue(w, INTO);
        case "over":
            // over is always a keyword; its expression is lexed in DEFAULT and then followed by a
            // block.
            keyword(w, OVER);
            toExpression();
            lexerState.setBlockAfterExpr();
            return true;
        case "while":
            return c == '(' && keywordTrue(w, WHILE);
        case "if":
            return c == '(' && keywordTrue(w, IF);
        case "then":
            return keywordTrue(w, THEN);
        case "else":
            return keywordTrue(w, ELSE);
        case "try":
            return c == '{' && keywordTrue(w, TRY);
        case "catch":
            if (c == '(') {
                m_inCatch = true;
                return keywordTrue(w, CATCH);
            }
            return false;
        case "return":
            // "return value" becomes one token: for "return value", n is 8 and 7 + 5 = 12
            // characters are consumed.
            if ("value".equals(wordAt(n))) {
                consume(n - 1 + "value".length());
                state.type = XQSE_RETURN;
                toExpression();
                return true;
            }
            return false;
        case "declare":
            // XQSE is saved before lexDeclare so the declaration's end returns here; if the word
            // is not a declaration, it is removed again and the stack is unchanged.
            pushState(S.XQSE);
            if (lexDeclare()) {
                return true;
            }
            popState();
            return false;
        case "import":
            // import is a keyword only before schema or module; the rest of the import is lexed in
            // DEFAULT up to its ";".
            if ("schema".equals(wordAt(n)) || "module".equals(wordAt(n))) {
                keyword(w, IMPORT);
                toExpression();
                return true;
            }
            return false;
        case "xquery":
            if ("version".equals(wordAt(n)) || "encoding".equals(wordAt(n))) {
                keyword(w, XQUERY);
                // The version declaration replaces the state without saving XQSE.
                switchState(S.XQUERY_VERSION);
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    /**
     * Always true, so keyword lexing can sit at the end of an && condition.
     */
    private boolean keywordTrue(String w, int type) {
        keyword(w, type);
        return true;
    }
}
