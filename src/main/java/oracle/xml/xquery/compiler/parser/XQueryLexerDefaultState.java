/*
 * Lexes one token per mTokens call in the state where an operand is expected, dispatching on the
 * first character and looking further ahead without consuming anything. Punctuation is handled
 * directly; digits, EQNames and names go to helper methods. For a plain name, lexKeyword reads the
 * next non-blank character and the next word to decide whether the name is a keyword; if not,
 * lexNameType makes it a QNAME or a FUNCTION_NAME. Tokens that end an operand switch to OPERATOR.
 * Tokens that require a particular kind of next token call expect, which saves the state to return
 * to after that token.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the DEFAULT state: the start of an expression or of a prolog item, where an operand
 * is expected. Literals, names, variables and "." end the operand and switch to OPERATOR. A name
 * is a keyword only where the text after it shows that it starts a keyword construct (for $,
 * if (, element {, declare function, ...), otherwise it is a QNAME, or a FUNCTION_NAME before
 * '('. Prolog keywords lead to the states for their operands.
 */
public class XQueryLexerDefaultState extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerDefaultState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        // A stack depth of zero means no lexical state is saved, which is the top level of an XQSE
        // program; skip emits no token, so the next call lexes in the XQSE state.
        if (sharedState != null && sharedState.isXQSE() && lexerState.getStackDepth() == 0) {
            // after the version declaration of an XQSE program: the statement level
            switchState(S.XQSE);
            skip();
            return;
        }
        // When lexHidden returns true it has dealt with this call, so no other token is lexed.
        if (lexHidden()) {
            return;
        }
        int c = input.LA(1);
        switch (c) {
        case '(':
            if (input.LA(2) == '#') {
                lexLPragma();
            } else {
                lexLParen();
            }
            return;
        case ')':
            lexRParen();
            return;
        case '{':
            lexLBrace();
            return;
        case '}':
            lexRBrace();
            return;
        case ',':
            input.consume();
            state.type = COMMA;
            return;
        case ';':
            lexSemicolon();
            return;
        case ':':
            // A ':' is only valid here as "::"; match fails on anything else.
            match("::");
            state.type = COLON_COLON;
            return;
        // expect saves OPERATOR before switching to EXPECT, so for "$x + 1" the name x is lexed as
        // QNAME and the lexer then resumes in OPERATOR, which makes "+" an operator.
        case '$':
            input.consume();
            state.type = DOLLAR;
            switchState(S.OPERATOR);
            expect(QNAME);
            return;
        case '@':
            input.consume();
            state.type = AT_SIGN;
            return;
        case '.':
            // ".5" is a number, ".." is the parent step and "." is the context item; the last two
            // end an operand.
            if (isDigit(input.LA(2))) {
                lexNumber();
            } else if (input.LA(2) == '.') {
                keyword("..", DOT_DOT);
                switchState(S.OPERATOR);
            } else {
                keyword(".", DOT);
                switchState(S.OPERATOR);
            }
            return;
        case '"':
        case '\'':
            // A string literal is a complete operand, so the lexer continues in OPERATOR.
            lexString(S.OPERATOR);
            return;
        // The lexer stays in DEFAULT after a slash, because a step may follow it.
        case '/':
            if (input.LA(2) == '/') {
                keyword("//", SLASH_SLASH);
            } else {
                keyword("/", SLASH);
            }
            return;
        case '*':
            // "*:" counts as a wildcard prefix only when a name start follows; consume(2) takes
            // "*:" and mNCName takes the local name. Anything else is a bare "*".
            if (input.LA(2) == ':' && isNameStart(input.LA(3))) {
                consume(2);
                mNCName();
                state.type = STAR_NCNAME;
            } else {
                keyword("*", WILDCARD);
            }
            switchState(S.OPERATOR);
            return;
        case '+':
            // Unary plus and minus leave an operand still expected, so the state does not change.
            keyword("+", PLUS);
            return;
        case '-':
            keyword("-", MINUS);
            return;
        case '<':
            lexDirectConstructor();
            return;
        default:
            break;
        }
        // These cases are tested after the switch, because digits and name characters cannot be
        // listed as single cases.
        if (isDigit(c)) {
            lexNumber();
        } else if (c == 'Q' && input.LA(2) == '{') {
            lexEQName();
        } else if (isNameStart(c)) {
            lexName();
        } else {
            fail();
        }
    }

    /**
     * Q{uri}local as QNAME or FUNCTION_NAME, Q{uri}* as BRACED_LITERAL_STAR.
     */
    private void lexEQName() throws RecognitionException {
        // After the braced URI, a '*' matches any local name in that namespace, and it ends an
        // operand.
        mBracedURILiteral();
        if (input.LA(1) == '*') {
            input.consume();
            state.type = BRACED_LITERAL_STAR;
            switchState(S.OPERATOR);
            return;
        }
        mNCName();
        // The function-header flag from lexerState decides whether the name becomes FUNCTION_NAME
        // regardless of what follows it.
        lexNameType(lexerState.takeInFunctionDecl());
    }

    /**
     * The type of a name already consumed: FUNCTION_NAME in a function header or before '(',
     * otherwise QNAME followed by OPERATOR.
     */
    private void lexNameType(boolean functionName) {
        // skipWS(1) is the lookahead position after any whitespace following the consumed name, so
        // "count (" gives FUNCTION_NAME and the lexer stays in its state for the '('; "count"
        // without a following '(' gives QNAME and then OPERATOR.
        if (functionName || input.LA(skipWS(1)) == '(') {
            state.type = FUNCTION_NAME;
        } else {
            state.type = QNAME;
            switchState(S.OPERATOR);
        }
    }

    private void lexName() throws RecognitionException {
        // j is the lookahead position just past the name; for "a:*", j is 2, LA(2) is ':' and
        // LA(3) is '*', so consume(3) takes all three characters.
        int j = nameEnd(1);
        if (input.LA(j) == ':' && input.LA(j + 1) == '*') {
            consume(j + 1);
            state.type = NCNAME_STAR;
            switchState(S.OPERATOR);
            return;
        }
        // For "a:b", j is 2 and k = nameEnd(3) = 4, so consume(3) takes the whole prefixed name; a
        // prefixed name is never tested as a keyword.
        if (input.LA(j) == ':' && isNameStart(input.LA(j + 1))) {
            int k = nameEnd(j + 1);
            consume(k - 1);
            lexNameType(lexerState.takeInFunctionDecl());
            return;
        }
        // The flag is read before the keyword test, so a name in a function header is never turned
        // into a keyword.
        boolean functionName = lexerState.takeInFunctionDecl();
        if (!functionName && lexKeyword(wordAt(1), j)) {
            return;
        }
        // Only the j - 1 characters of the name itself are consumed; the lookahead used to decide
        // on a keyword stays unread.
        consume(j - 1);
        lexNameType(functionName);
    }

    /**
     * Lexes the word w, which ends before lookahead position j, as a keyword if the text after it
     * makes it one.
     * @return false if w is a name here
     */
    private boolean lexKeyword(String w, int j) {
        // n is the position of the first non-blank character after w, c is that character and w2
        // is the word starting there; w2 is checked for null where a word must follow.
        int n = skipWS(j);
        int c = input.LA(n);
        String w2 = wordAt(n);
        boolean quote = c == '"' || c == '\'';
        // Before "::" only axis names are keywords; any other word there is a name.
        if (c == ':' && input.LA(n + 1) == ':') {
            int axis = axisType(w);
            if (axis != 0) {
                keyword(w, axis);
                return true;
            }
            return false;
        }
        int test = kindTestType(w);
        // Before '(' a kind-test word such as the one in "element(" is lexed by lexKindTest, which
        // continues in OPERATOR. Only the four words below are keywords before '('; any other word
        // there is a function name.
        if (c == '(') {
            if (test != 0) {
                lexKindTest(w, test, S.OPERATOR);
                return true;
            }
            switch (w) {
            case "if":
                keyword(w, IF);
                return true;
            case "typeswitch":
                keyword(w, TYPESWITCH);
                return true;
            case "switch":
                keyword(w, SWITCH);
                return true;
            case "while":
                keyword(w, WHILE);
                return true;
            default:
                return false;
            }
        }
        switch (w) {
        case "element":
            return lexConstructor(w, ELEMENT_CTOR, c, n);
        case "attribute":
            return lexConstructor(w, ATTRIBUTE_CTOR, c, n);
        case "processing-instruction":
            return lexConstructor(w, PROCESSING_INSTRUCTION_CTOR, c, n);
        case "text":
            // These words are keywords only directly before '{'; "text" followed by anything else
            // stays a name.
            return c == '{' && keywordTrue(w, TEXT_CTOR);
        case "comment":
            return c == '{' && keywordTrue(w, COMMENT_CTOR);
        case "document":
            return c == '{' && keywordTrue(w, DOCUMENT);
        case "ordered":
            return c == '{' && keywordTrue(w, ORDERED);
        case "unordered":
            return c == '{' && keywordTrue(w, UNORDERED);
        case "try":
            return c == '{' && keywordTrue(w, TRY);
        case "block":
            return c == '{' && keywordTrue(w, BLOCK);
        case "lax":
            return c == '{' && keywordTrue(w, LAX);
        case "strict":
            return c == '{' && keywordTrue(w, STRICT);
        case "xqueryx":
            return c == '{' && keywordTrue(w, XQUERYX);
        case "validate":
            return (c == '{' || "lax".equals(w2) || "strict".equals(w2) || "type".equals(w2))
                && keywordTrue(w, VALIDATE);
        case "eval":
            return (c == '{' || "using".equals(w2) || "xqueryx".equals(w2)) && keywordTrue(w, EVAL);
        case "type":
            // "type" is a keyword only in the form "type QName {": qNameEnd(n) is the position
            // after the name, and a '{' must follow it.
            if (w2 != null && input.LA(skipWS(qNameEnd(n))) == '{') {
                keyword(w, TYPE);
                switchState(S.OPERATOR);
                expect(QNAME);
                return true;
            }
            return false;
        // Clause and binding words are keywords only before a '$', as in "for $x".
        case "for":
            return c == '$' && keywordTrue(w, FOR);
        case "let":
            return c == '$' && keywordTrue(w, LET);
        case "some":
            return c == '$' && keywordTrue(w, SOME);
        case "every":
            return c == '$' && keywordTrue(w, EVERY);
        case "copy":
            return c == '$' && keywordTrue(w, COPY);
        case "set":
            return c == '$' && keywordTrue(w, SET);
        case "using":
            return c == '$' && keywordTrue(w, USING);
        case "exit":
            // expect(Keywords) makes the next word, "returning", a keyword by its spelling.
            return "returning".equals(w2) && expectKeyword(w, EXIT, Keywords);
        case "insert":
            return isNodeWord(w2) && expectKeyword(w, INSERT, NODE);
        case "delete":
            return isNodeWord(w2) && expectKeyword(w, DELETE, NODE);
        case "rename":
            return isNodeWord(w2) && expectKeyword(w, RENAME, NODE);
        // "replace node" requires "node" to be lexed next as a keyword; "replace value of" relies
        // on the "value" case, which sees "of".
        case "replace":
            if ("node".equals(w2)) {
                return expectKeyword(w, REPLACE, NODE);
            }
            return "value".equals(w2) && keywordTrue(w, REPLACE);
        case "value":
            return "of".equals(w2) && keywordTrue(w, VALUE);
        case "of":
            return "node".equals(w2) && expectKeyword(w, OF, NODE);
        case "declare":
            return lexDeclare();
        case "xquery":
            // After "xquery version" or "xquery encoding", the rest of the declaration is lexed in
            // the XQUERY_VERSION state.
            if ("version".equals(w2) || "encoding".equals(w2)) {
                keyword(w, XQUERY);
                switchState(S.XQUERY_VERSION);
                return true;
            }
            return false;
        case "module":
            return ("namespace".equals(w2) || quote) && keywordTrue(w, MODULE);
        case "import":
            return ("schema".equals(w2) || "module".equals(w2)) && keywordTrue(w, IMPORT);
        case "schema":
            if ("namespace".equals(w2) || "default".equals(w2) || quote) {
                keyword(w, SCHEMA);
                switchState(S.NAMESPACEKEYWORD);
                return true;
            }
            return false;
        case "namespace":
            // A namespace declaration is recognized by a string after "namespace" or by "name =",
            // where nameEnd(n) is the position past the name.
            if (quote || w2 != null && input.LA(skipWS(nameEnd(n))) == '=') {
                keyword(w, NAMESPACE);
                switchState(S.NAMESPACEDECL);
                return true;
            }
            return false;
        case "updating":
            // Annotation words are keywords only before the word they annotate, and the annotation
            // words that follow are lexed in the ANNOTATION state.
            return "function".equals(w2) && annotationKeyword(w, UPDATING);
        case "sequential":
            return "function".equals(w2) && annotationKeyword(w, SEQUENTIAL);
        case "simple":
            return "function".equals(w2) && annotationKeyword(w, SIMPLE);
        case "assignable":
            return "variable".equals(w2) && annotationKeyword(w, ASSIGNABLE);
        case "unassignable":
            return "variable".equals(w2) && annotationKeyword(w, UNASSIGNABLE);
        case "xqse":
            if ("function".equals(w2)) {
                // The block-body mark is set before the keyword is emitted, so it is in place when
                // the function body's brace is reached.
                lexerState.setBlockBody();
                return annotationKeyword(w, XQSE);
            }
            return false;
        case "readonly":
            return "procedure".equals(w2) && keywordTrue(w, READONLY);
        case "procedure":
            // "procedure name (": the header flag makes the name a FUNCTION_NAME, and the next '{'
            // opens a block body lexed in DEFAULT.
            if (w2 != null && input.LA(skipWS(qNameEnd(n))) == '(') {
                keyword(w, PROCEDURE);
                lexerState.setNextBraceState(S.DEFAULT);
                lexerState.setInFunctionDecl();
                lexerState.setBlockBody();
                return true;
            }
            return false;
        case "default":
            return ("element".equals(w2) || "function".equals(w2) || "collation".equals(w2)
                || "order".equals(w2)) && expectKeyword(w, DEFAULT, Keywords);
        case "boundary-space":
            return isPreserveStrip(w2) && expectKeyword(w, XMLSPACE, Keywords);
        case "construction":
            return isPreserveStrip(w2) && expectKeyword(w, CONSTRUCTION, Keywords);
        case "ordering":
            return ("ordered".equals(w2) || "unordered".equals(w2)) && expectKeyword(w, ORDERING, Keywords);
        case "revalidation":
            return ("strict".equals(w2) || "lax".equals(w2) || "skip".equals(w2))
                && expectKeyword(w, REVALIDATION, Keywords);
        case "empty":
            return ("greatest".equals(w2) || "least".equals(w2)) && expectKeyword(w, EMPTY, Keywords);
        case "copy-namespaces":
            if ("preserve".equals(w2) || "no-preserve".equals(w2)) {
                keyword(w, COPYNS);
                switchState(S.NAMESPACEKEYWORD);
                return true;
            }
            return false;
        case "option":
            if (w2 != null) {
                // An option is recognized only by a string after its name; the name is lexed next
                // as QNAME.
                int q = input.LA(skipWS(qNameEnd(n)));
                return (q == '"' || q == '\'') && expectKeyword(w, OPTION, QNAME);
            }
            return false;
        case "base-uri":
            // These words are keywords only before a string literal.
            return quote && keywordTrue(w, BASE_URI);
        case "at":
            return quote && keywordTrue(w, AT);
        default:
            return false;
        }
    }

    /**
     * element, attribute, processing-instruction: a computed constructor before '{' or before a
     * name and '{'; the name follows as QNAME.
     */
    private boolean lexConstructor(String w, int type, int c, int n) {
        // "element {" leaves the lexer in its current state for the name expression; "element foo
        // {" switches to OPERATOR and expects foo as QNAME, so the '{' that follows is lexed in
        // OPERATOR. A position e greater than n means a name is present.
        if (c == '{') {
            keyword(w, type);
            return true;
        }
        int e = qNameEnd(n);
        if (e > n && input.LA(skipWS(e)) == '{') {
            keyword(w, type);
            switchState(S.OPERATOR);
            expect(QNAME);
            return true;
        }
        return false;
    }

    /**
     * This helper always returns true, so a case can join a lookahead test and the emission of a
     * keyword in a single && expression.
     */
    private boolean keywordTrue(String w, int type) {
        keyword(w, type);
        return true;
    }

    private boolean expectKeyword(String w, int type, int next) {
        keyword(w, type);
        expect(next);
        return true;
    }

    private boolean annotationKeyword(String w, int type) {
        keyword(w, type);
        switchState(S.ANNOTATION);
        return true;
    }

    private static boolean isNodeWord(String w) {
        return "node".equals(w) || "nodes".equals(w);
    }

    private static boolean isPreserveStrip(String w) {
        return "preserve".equals(w) || "strip".equals(w);
    }

    /**
     * Callers treat 0 as meaning that the word is not an axis name.
     */
    private static int axisType(String w) {
        switch (w) {
        case "ancestor":
            return ANCESTOR_AXIS;
        case "ancestor-or-self":
            return ANCESTOR_OR_SELF_AXIS;
        case "attribute":
            return ATTRIBUTE_AXIS;
        case "child":
            return CHILD_AXIS;
        case "descendant":
            return DESCENDANT_AXIS;
        case "descendant-or-self":
            return DESCENDANT_OR_SELF_AXIS;
        case "following":
            return FOLLOWING_AXIS;
        case "following-sibling":
            return FOLLOWING_SIBLING_AXIS;
        case "parent":
            return PARENT_AXIS;
        case "preceding":
            return PRECEDING_AXIS;
        case "preceding-sibling":
            return PRECEDING_SIBLING_AXIS;
        case "self":
            return SELF_AXIS;
        default:
            return 0;
        }
    }
}
