package oracle.xml.xquery.compiler.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * The token rules shared by all lexical states: whitespace and comments (the rules of mTokens),
 * and the fragments the state lexers build their tokens from (names, literals, references). It
 * also holds the token type numbers, which are those of the tree parser XQueryCompiler, and the
 * helpers of the state lexers written on this class.
 * <p>
 * Every rule works on the shared input and state. While backtracking (the syntactic predicates of
 * the state lexers) a rule that does not match sets state.failed instead of throwing.
 * <p>
 * The tokens the lexer produces:
 * <ul>
 * <li>Whitespace (WS) and comments (EXPR_COMMENT) are on the hidden channel, except in element
 * and attribute content, where they are CHAR.</li>
 * <li>A word is typed as a keyword only where the text after it makes it one (for $, if (,
 * element name {, declare function, ...), and after an operand (and, div, return, ...).
 * Otherwise it is QNAME, or FUNCTION_NAME before '(' and in a function header. Names after $,
 * %, element/attribute/processing-instruction of a constructor, option, and in tags are QNAME
 * even if they spell a keyword. Token text is the source text unless said otherwise.</li>
 * <li>STRING_LITERAL keeps its quotes and its escapes and references undecoded. CHAR has the
 * decoded character data ("&amp;lt;" gives "&lt;", "{{" gives "{"), CHAR_REF the referenced
 * character, ESCAPE_QUOT and ESCAPE_APOS the quote. XML_COMMENT, XML_PROCESSING_INSTRUCTION and
 * XML_CDATA_SECTION are single tokens with their whole source text.</li>
 * <li>A kind test keyword (ELEMENT_TEST, NODE, ITEM, EMPTY for empty-sequence, ...) is followed
 * by LPAREN; an axis name (CHILD_AXIS, ...) by COLON_COLON. In a path '*' is WILDCARD, after an
 * operand STAR.</li>
 * </ul>
 */
public abstract class XQueryTokenTypes extends XQueryLexerBase
{
    /**
     * Rules over the given input and shared state.
     */
    protected XQueryTokenTypes(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * WS | EXPR_COMMENT, both on the hidden channel. The state lexers hand whitespace here only
     * outside element and attribute content, and "(:" only where it can start a comment or, from
     * XQueryLexerAttributeContentState, in an attribute value, where its '(' is a CHAR.
     */
    @Override
    public void mTokens() throws RecognitionException {
        // inState takes states ORed together. In an attribute value every character handed here,
        // such as the '(' of "(:", becomes one CHAR.
        if (inState(XQueryLexerState.S.QUOT_ATTRIBUTE_CONTENT
                | XQueryLexerState.S.APOS_ATTRIBUTE_CONTENT)) {
            mContentChar();
            state.type = CHAR;
            return;
        }
        mHidden();
    }

    /**
     * WS | EXPR_COMMENT, on the hidden channel.
     */
    protected final void mHidden() throws RecognitionException {
        int c = input.LA(1);
        if (isWS(c)) {
            mS1();
            // While backtracking, a failed match returns before the type and the channel are set.
            if (state.failed) {
                return;
            }
            state.type = WS;
        } else if (c == '(' && input.LA(2) == ':') {
            mComment();
            if (state.failed) {
                return;
            }
            state.type = EXPR_COMMENT;
        } else {
            fail();
            return;
        }
        // The channel is set only after a successful match.
        state.channel = HIDDEN;
    }

    /**
     * One or more whitespace characters.
     */
    public void mS1() throws RecognitionException {
        if (!isWS(input.LA(1))) {
            fail();
            return;
        }
        while (isWS(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * Whitespace or a comment.
     */
    public void mCS1() throws RecognitionException {
        if (input.LA(1) == '(') {
            mComment();
        } else {
            mS1();
        }
    }

    /**
     * The end of a keyword: the next character cannot continue a name. Matches no character.
     */
    public void mDel() throws RecognitionException {
        // A ':' ends a keyword unless a name start follows it: before ":=" the word is a keyword,
        // while "div:x" is one prefixed name.
        if (isNameChar(input.LA(1)) || input.LA(1) == ':' && isNameStart(input.LA(2))) {
            fail();
        }
    }

    /**
     * "(:" ... ":)", comments nest.
     */
    private void mComment() throws RecognitionException {
        match("(:");
        if (state.failed) {
            return;
        }
        // depth counts open comments: "(: a (: b :) c :)" ends only at the second ":)".
        int depth = 1;
        while (depth > 0) {
            int c = input.LA(1);
            if (c == CharStream.EOF) {
                // At end of input, match(":)") reports the unterminated comment, or sets failed
                // while backtracking.
                match(":)");
                return;
            }
            if (c == '(' && input.LA(2) == ':') {
                depth++;
                // This consumes the first character of a two-character delimiter; the consume
                // below takes the second.
                input.consume();
            } else if (c == ':' && input.LA(2) == ')') {
                depth--;
                input.consume();
            }
            input.consume();
        }
    }

    /**
     * A string literal with its quotes, "" and '' escapes, and entity and character references.
     * The token text is the source text; the parser takes the value from it.
     */
    public void mStringLiteralTest() throws RecognitionException {
        int quote = input.LA(1);
        if (quote != '"' && quote != '\'') {
            fail();
            return;
        }
        input.consume();
        while (true) {
            int c = input.LA(1);
            if (c == quote) {
                input.consume();
                // A doubled quote stays in the literal and lexing goes on; a single quote closes
                // it. Example: "a""b" is one literal.
                if (input.LA(1) != quote) {
                    return;
                }
                input.consume();
            } else if (c == '&') {
                // References are checked here but left undecoded in the token text.
                matchRef();
                if (state.failed) {
                    return;
                }
            } else if (c == CharStream.EOF) {
                // At end of input, matching the quote reports the unterminated literal.
                match(quote);
                return;
            } else {
                input.consume();
            }
        }
    }

    /**
     * One or more digits.
     */
    public void mDigits() throws RecognitionException {
        if (!isDigit(input.LA(1))) {
            fail();
            return;
        }
        while (isDigit(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * "." Digits | Digits "." [0-9]*
     */
    public void mDecimalLiteral() throws RecognitionException {
        if (input.LA(1) == '.') {
            // ".5" matches; "." alone fails in mDigits.
            input.consume();
            mDigits();
            return;
        }
        mDigits();
        if (state.failed) {
            return;
        }
        // The '.' is required here, and digits after it are optional: "1." matches.
        match('.');
        while (isDigit(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * ("." Digits | Digits ("." [0-9]*)?) [eE] [+-]? Digits
     */
    public void mDoubleLiteral() throws RecognitionException {
        if (input.LA(1) == '.') {
            input.consume();
            mDigits();
        } else {
            mDigits();
            // The fraction is skipped when no digits were matched, so the failure reaches the
            // check below.
            if (!state.failed && input.LA(1) == '.') {
                input.consume();
                while (isDigit(input.LA(1))) {
                    input.consume();
                }
            }
        }
        if (state.failed) {
            return;
        }
        // The exponent is required: without [eE] the rule fails.
        if (input.LA(1) != 'e' && input.LA(1) != 'E') {
            fail();
            return;
        }
        input.consume();
        if (input.LA(1) == '+' || input.LA(1) == '-') {
            input.consume();
        }
        mDigits();
    }

    /**
     * An XML name without colons.
     */
    public void mNCName() throws RecognitionException {
        if (!isNameStart(input.LA(1))) {
            fail();
            return;
        }
        input.consume();
        while (isNameChar(input.LA(1))) {
            input.consume();
        }
    }

    /**
     * "Q{" URI "}", the namespace part of an EQName.
     */
    public void mBracedURILiteral() throws RecognitionException {
        match("Q{");
        if (state.failed) {
            return;
        }
        // A '{' also stops the scan, so "Q{a{b}" fails at match('}').
        while (input.LA(1) != '}' && input.LA(1) != '{' && input.LA(1) != CharStream.EOF) {
            input.consume();
        }
        match('}');
    }

    /**
     * A character reference; the token text becomes the character.
     */
    public void mCharRef() throws RecognitionException {
        String s = matchCharRef();
        if (!state.failed) {
            setText(s);
        }
    }

    /**
     * A reference to one of the five predefined entities; the token text becomes the character.
     */
    public void mEntityRef() throws RecognitionException {
        String s = matchEntityRef();
        if (!state.failed) {
            setText(s);
        }
    }

    /**
     * One character of element or attribute content.
     */
    public void mContentChar() throws RecognitionException {
        int c = input.LA(1);
        if (c == CharStream.EOF || c == '<' || c == '&' || c == '{' || c == '}') {
            fail();
            return;
        }
        input.consume();
    }

    /**
     * '' in an apostrophe-delimited attribute value.
     */
    public void mEscapeApos() throws RecognitionException {
        match("''");
    }

    /**
     * "" in a quote-delimited attribute value.
     */
    public void mEscapeQuot() throws RecognitionException {
        match("\"\"");
    }

    /**
     * A character or entity reference, which is checked but not decoded.
     */
    private void matchRef() throws RecognitionException {
        // LA(2) is the character after the '&'.
        if (input.LA(2) == '#') {
            matchCharRef();
        } else {
            matchEntityRef();
        }
    }

    /**
     * "&#" [0-9]+ ";" | "&#x" [0-9a-fA-F]+ ";"; the referenced character must be an XML
     * character.
     * @return the character, null if the rule failed while backtracking
     */
    private String matchCharRef() throws RecognitionException {
        match("&#");
        if (state.failed) {
            return null;
        }
        int radix = 10;
        // Only a lowercase 'x' selects hexadecimal.
        if (input.LA(1) == 'x') {
            input.consume();
            radix = 16;
        }
        int start = input.index();
        // Character.digit returns -1 for EOF, which ends the loop.
        while (Character.digit(input.LA(1), radix) >= 0) {
            input.consume();
        }
        // ANTLR's substring includes its end, so index() - 1 is the last digit; with no digits the
        // result is empty.
        String digits = input.substring(start, input.index() - 1);
        match(';');
        if (state.failed) {
            return null;
        }
        int cp = -1;
        // At most 8 digits, so Long.parseLong cannot overflow. Longer or empty digit runs leave cp
        // at -1, which is rejected. "&#x110000;" gives 1114112, which is above 0x10FFFF and
        // rejected too.
        if (digits.length() > 0 && digits.length() <= 8) {
            cp = (int) Long.parseLong(digits, radix);
        }
        if (!isXMLChar(cp)) {
            // While backtracking, failed is set instead of throwing, like fail().
            if (state.backtracking > 0) {
                state.failed = true;
                return null;
            }
            throw new FailedPredicateException(input, "CharRef", "a reference to an XML character");
        }
        return new String(Character.toChars(cp));
    }

    /**
     * "&lt;" | "&gt;" | "&amp;" | "&quot;" | "&apos;"
     * @return the character, null if the rule failed while backtracking
     */
    private String matchEntityRef() throws RecognitionException {
        String[] names = { "lt", "gt", "amp", "quot", "apos" };
        String[] chars = { "<", ">", "&", "\"", "'" };
        for (int i = 0; i < names.length; i++) {
            // Position 2 is the first character after the '&'.
            if (isTextAt(2, names[i] + ";")) {
                match("&" + names[i] + ";");
                return chars[i];
            }
        }
        // Any other entity name fails.
        fail();
        return null;
    }

    // The helpers below are shared by the state lexers written on this class.

    /**
     * Hands whitespace and comments to the shared rules, except whitespace in element and
     * attribute content and "(:" in the states where it does not start a comment.
     * @return true if a hidden token was lexed
     */
    protected boolean lexHidden() throws RecognitionException {
        int c = input.LA(1);
        // The two state masks select the states where whitespace, or "(:", is not handed to
        // mHidden.
        if (isWS(c) && !inState(25296896) || c == '(' && input.LA(2) == ':' && !inState(1006829576)) {
            mHidden();
            return true;
        }
        return false;
    }

    /**
     * Lexes the given keyword as a token of the given type.
     */
    protected void keyword(String word, int type) {
        // No check: the caller must have seen word at the input.
        consume(word.length());
        state.type = type;
    }

    /**
     * '(': in XQSE (see isXQSE), where ')' restores the state, OPERATOR is saved for after the ')'.
     */
    protected void lexLParen() {
        input.consume();
        state.type = LPAREN;
        // In XQSE the state is pushed here and popped by lexRParen; lexRParen tests isXQSE in the
        // same way, so push and pop stay paired.
        if (isXQSE()) {
            pushState(XQueryLexerState.S.OPERATOR);
        }
        switchState(XQueryLexerState.S.DEFAULT);
    }

    /**
     * ')': back to the state saved at '(' in XQSE, to OPERATOR otherwise.
     */
    protected void lexRParen() {
        input.consume();
        state.type = RPAREN;
        if (isXQSE()) {
            popState();
        } else {
            switchState(XQueryLexerState.S.OPERATOR);
        }
    }

    /**
     * "(#": the pragma name follows, then the pragma contents.
     */
    protected void lexLPragma() {
        consume(2);
        state.type = LPRAGMA;
        switchState(XQueryLexerState.S.PRAGMACONTENTS);
        expect(QNAME);
    }

    /**
     * '{' of an enclosed expression. After a function header it opens the body, which is an XQSE
     * block for procedures and XQSE functions; after XQSE "over" it opens the block of the
     * iterate statement.
     */
    protected void lexLBrace() {
        input.consume();
        state.type = LBRACE;
        // Every '{' increments the depth and every '}' in lexRBrace decrements it.
        lexerState.incBraceDepth();
        // The XQSE block check comes first; openBody is consulted only when it does not apply.
        if (lexerState.peekState() == XQueryLexerState.S.XQSE && lexerState.takeBlockAfterExpr()) {
            switchState(XQueryLexerState.S.XQSE);
        } else if (lexerState.openBody()) {
            switchState(XQueryLexerState.S.XQSE);
        } else {
            switchState(XQueryLexerState.S.DEFAULT);
        }
    }

    /**
     * '}': back to the state saved at the matching '{'.
     */
    protected void lexRBrace() {
        input.consume();
        state.type = RBRACE;
        lexerState.decBraceDepth();
        popState();
    }

    /**
     * ';': ends a declaration, and in XQSE a statement whose expression was lexed from the XQSE
     * state.
     */
    protected void lexSemicolon() {
        input.consume();
        state.type = SEMICOLON;
        lexerState.endDeclaration();
        // In XQSE a statement returns to the saved XQSE state; otherwise lexing restarts in
        // DEFAULT.
        if (lexerState.peekState() == XQueryLexerState.S.XQSE) {
            popState();
        } else {
            switchState(XQueryLexerState.S.DEFAULT);
        }
    }

    /**
     * A string literal, then the given state.
     */
    protected void lexString(int next) throws RecognitionException {
        mStringLiteralTest();
        state.type = STRING_LITERAL;
        switchState(next);
    }

    /**
     * An integer, decimal or double literal, then OPERATOR.
     */
    protected void lexNumber() throws RecognitionException {
        // Lookahead only: nothing is consumed until the rule is chosen. "1.5" is DECIMAL, "2.e+3"
        // is DOUBLE, and "1e" is INTEGER "1" with the 'e' left unlexed.
        int i = 1;
        while (isDigit(input.LA(i))) {
            i++;
        }
        boolean dot = input.LA(i) == '.';
        if (dot) {
            i++;
            while (isDigit(input.LA(i))) {
                i++;
            }
        }
        int e = input.LA(i);
        // An exponent sign is skipped to find the digit that must follow it.
        int d = input.LA(i + 1) == '+' || input.LA(i + 1) == '-' ? input.LA(i + 2) : input.LA(i + 1);
        if ((e == 'e' || e == 'E') && isDigit(d)) {
            mDoubleLiteral();
            state.type = DOUBLE_LITERAL;
        } else if (dot) {
            mDecimalLiteral();
            state.type = DECIMAL_LITERAL;
        } else {
            mDigits();
            state.type = INTEGER_LITERAL;
        }
        switchState(XQueryLexerState.S.OPERATOR);
    }

    /**
     * The token type of a kind test keyword, or 0.
     */
    protected static int kindTestType(String word) {
        switch (word) {
        case "element":
            return ELEMENT_TEST;
        case "attribute":
            return ATTRIBUTE_TEST;
        case "schema-element":
            return SCHEMA_ELEMENT;
        case "schema-attribute":
            return SCHEMA_ATTRIBUTE;
        case "document-node":
            return DOCUMENT_NODE;
        case "node":
            return NODE;
        case "text":
            return TEXT_TEST;
        case "comment":
            return COMMENT_TEST;
        case "processing-instruction":
            return PROCESSING_INSTRUCTION_TEST;
        default:
            return 0;
        }
    }

    /**
     * The keyword before the '(' of a kind test (or of item(), empty-sequence()): the '(' follows
     * as LPAREN, then the test's arguments; its ')' returns to returnState.
     */
    protected void lexKindTest(String word, int type, int returnState) {
        keyword(word, type);
        pushState(returnState);
        // The processing-instruction test has its own state.
        switchState(type == PROCESSING_INSTRUCTION_TEST
            ? XQueryLexerState.S.KINDTESTFORPI : XQueryLexerState.S.KINDTEST);
        expect(LPAREN);
    }

    /** The words that follow declare (besides function and variable). */
    private static final Set<String> DECLARED = new HashSet<String>(Arrays.asList(
        "namespace", "default", "boundary-space", "base-uri", "construction", "ordering",
        "copy-namespaces", "revalidation", "option", "updating", "sequential", "simple",
        "assignable", "unassignable", "xqse", "readonly", "procedure"));

    /**
     * declare: before annotations, function or variable it goes to the ANNOTATION state.
     * @return false if the word is not the keyword here
     */
    protected boolean lexDeclare() {
        // "declare" has 7 characters, so lookahead position 8 is right after it.
        int n = skipWS(8);
        String w2 = wordAt(n);
        if (input.LA(n) == '%' || "function".equals(w2) || "variable".equals(w2)) {
            keyword("declare", DECLARE);
            switchState(XQueryLexerState.S.ANNOTATION);
            return true;
        }
        // w2 is null when no name follows.
        if (input.LA(n) == '$' || w2 != null && DECLARED.contains(w2)) {
            keyword("declare", DECLARE);
            switchState(XQueryLexerState.S.DEFAULT);
            return true;
        }
        // false: the word is then not lexed as the keyword DECLARE.
        return false;
    }

    /**
     * A direct comment "&lt;!--" ... "--&gt;" as one token; "--" may not occur inside.
     */
    protected void lexXMLComment() throws RecognitionException {
        match("<!--");
        // The scan stops at the first "--", so "<!--a--b-->" fails at match("-->").
        while (!isTextAt(1, "--")) {
            // At end of input, match("-->") reports the unterminated comment.
            if (input.LA(1) == CharStream.EOF) {
                break;
            }
            input.consume();
        }
        match("-->");
        state.type = XML_COMMENT;
    }

    /**
     * A direct processing instruction "&lt;?" target (S contents)? "?&gt;" as one token.
     */
    protected void lexXMLPI() throws RecognitionException {
        match("<?");
        mNCName();
        // "<?t?>" needs no whitespace; any contents must be separated from the target by
        // whitespace.
        if (!isTextAt(1, "?>")) {
            mS1();
            while (!isTextAt(1, "?>") && input.LA(1) != CharStream.EOF) {
                input.consume();
            }
        }
        match("?>");
        state.type = XML_PROCESSING_INSTRUCTION;
    }

    /**
     * A CDATA section "&lt;![CDATA[" ... "]]&gt;" as one token.
     */
    protected void lexCData() throws RecognitionException {
        match("<![CDATA[");
        while (!isTextAt(1, "]]>") && input.LA(1) != CharStream.EOF) {
            input.consume();
        }
        match("]]>");
        state.type = XML_CDATA_SECTION;
    }

    /**
     * The start of a direct constructor in an expression: a comment, a processing instruction or
     * a start tag, after which the lexer returns to OPERATOR.
     */
    protected void lexDirectConstructor() throws RecognitionException {
        if (isTextAt(1, "<!--")) {
            lexXMLComment();
            switchState(XQueryLexerState.S.OPERATOR);
        } else if (input.LA(2) == '?') {
            lexXMLPI();
            switchState(XQueryLexerState.S.OPERATOR);
        } else if (isNameStart(input.LA(2))) {
            // Only the '<' is consumed; the name is lexed in START_TAG_NAME, and OPERATOR is saved
            // for after the constructor.
            input.consume();
            state.type = XML_TAG_START;
            pushState(XQueryLexerState.S.OPERATOR);
            switchState(XQueryLexerState.S.START_TAG_NAME);
        } else {
            // This throws even while backtracking, unlike fail().
            throw new NoViableAltException("", 0, 0, input);
        }
    }

    /**
     * Fails the current rule: sets state.failed while backtracking (the caller then returns),
     * otherwise throws.
     */
    protected void fail() throws RecognitionException {
        // Every caller must return right after a fail() that sets failed.
        if (state.backtracking > 0) {
            state.failed = true;
            return;
        }
        throw new NoViableAltException("", 0, 0, input);
    }

    /**
     * Consumes n characters.
     */
    protected void consume(int n) {
        for (int i = 0; i < n; i++) {
            input.consume();
        }
    }

    /**
     * Lexes a QName or an EQName (Q{uri}local).
     */
    protected void matchQName() throws RecognitionException {
        if (input.LA(1) == 'Q' && input.LA(2) == '{') {
            mBracedURILiteral();
            mNCName();
            return;
        }
        mNCName();
        // A ':' joins the name only when a name start follows it.
        if (input.LA(1) == ':' && isNameStart(input.LA(2))) {
            input.consume();
            mNCName();
        }
    }

    /**
     * The lookahead position after whitespace and comments, starting at position i (1-based, as
     * for LA).
     */
    protected int skipWS(int i) {
        while (true) {
            int c = input.LA(i);
            if (isWS(c)) {
                i++;
            } else if (c == '(' && input.LA(i + 1) == ':') {
                // Counts positions without consuming and nests like mComment. An unterminated
                // comment stops the scan at end of input.
                int depth = 1;
                i += 2;
                while (depth > 0 && input.LA(i) != CharStream.EOF) {
                    if (input.LA(i) == '(' && input.LA(i + 1) == ':') {
                        depth++;
                        i++;
                    } else if (input.LA(i) == ':' && input.LA(i + 1) == ')') {
                        depth--;
                        i++;
                    }
                    i++;
                }
            } else {
                return i;
            }
        }
    }

    /**
     * The lookahead position after the NCName at position i, or i if there is none.
     */
    protected int nameEnd(int i) {
        if (!isNameStart(input.LA(i))) {
            return i;
        }
        i++;
        while (isNameChar(input.LA(i))) {
            i++;
        }
        return i;
    }

    /**
     * The lookahead position after the QName or EQName at position i, or i if there is none.
     */
    protected int qNameEnd(int i) {
        if (input.LA(i) == 'Q' && input.LA(i + 1) == '{') {
            int j = i + 2;
            while (input.LA(j) != '}' && input.LA(j) != '{' && input.LA(j) != CharStream.EOF) {
                j++;
            }
            // Without a '}' or without a local name after it, 'Q' is read as a plain name: for
            // "Q{a}" alone the result is i + 1.
            if (input.LA(j) != '}' || nameEnd(j + 1) == j + 1) {
                return nameEnd(i);
            }
            return nameEnd(j + 1);
        }
        int j = nameEnd(i);
        // j > i requires a prefix before the ':'.
        if (j > i && input.LA(j) == ':' && isNameStart(input.LA(j + 1))) {
            return nameEnd(j + 1);
        }
        return j;
    }

    /**
     * The NCName at lookahead position i, or null.
     */
    protected String wordAt(int i) {
        int j = nameEnd(i);
        if (j == i) {
            return null;
        }
        StringBuilder sb = new StringBuilder(j - i);
        for (int k = i; k < j; k++) {
            sb.append((char) input.LA(k));
        }
        return sb.toString();
    }

    /**
     * The NCName after whitespace and comments from lookahead position i, or null.
     */
    protected String nextWord(int i) {
        return wordAt(skipWS(i));
    }

    /**
     * True if the text s is at lookahead position i.
     */
    protected boolean isTextAt(int i, String s) {
        for (int k = 0; k < s.length(); k++) {
            // EOF (-1) never equals a char, so text beyond the end of input does not match.
            if (input.LA(i + k) != s.charAt(k)) {
                return false;
            }
        }
        return true;
    }

    protected static boolean isWS(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    protected static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }

    /**
     * NameStartChar of XML 1.0 (fifth edition) without ':'.
     */
    protected static boolean isNameStart(int c) {
        // The ranges stop at 0xFFFD.
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_'
            || c >= 0xC0 && c <= 0xD6 || c >= 0xD8 && c <= 0xF6 || c >= 0xF8 && c <= 0x2FF
            || c >= 0x370 && c <= 0x37D || c >= 0x37F && c <= 0x1FFF || c >= 0x200C && c <= 0x200D
            || c >= 0x2070 && c <= 0x218F || c >= 0x2C00 && c <= 0x2FEF || c >= 0x3001 && c <= 0xD7FF
            || c >= 0xF900 && c <= 0xFDCF || c >= 0xFDF0 && c <= 0xFFFD;
    }

    /**
     * NameChar of XML 1.0 (fifth edition) without ':'.
     */
    protected static boolean isNameChar(int c) {
        return isNameStart(c) || isDigit(c) || c == '-' || c == '.' || c == 0xB7
            || c >= 0x300 && c <= 0x36F || c >= 0x203F && c <= 0x2040;
    }

    private static boolean isXMLChar(int cp) {
        return cp == 0x9 || cp == 0xA || cp == 0xD || cp >= 0x20 && cp <= 0xD7FF
            || cp >= 0xE000 && cp <= 0xFFFD || cp >= 0x10000 && cp <= 0x10FFFF;
    }
}
