package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the EXPECT state (see {@link XQueryLexerBase#expect(int)}): one token of the expected
 * kind, after which the lexer is back in the state that was saved. The kinds are QNAME (a name,
 * also where it spells a keyword), Keywords (a keyword, typed by its spelling), LPAREN and NODE
 * (node or nodes). Input of another kind is left to the saved state without consuming it.
 */
public class XQueryLexerExpectState extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerExpectState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        // A hidden token returns before popState, so the expectation still holds for the token
        // after it.
        if (lexHidden()) {
            return;
        }
        int expected = lexerState.getExpected();
        // The pop comes before lexing, so the lexer leaves EXPECT after one token even when the
        // input is not of the expected kind.
        popState();
        int c = input.LA(1);
        String w = wordAt(1);
        // qNameEnd gives the lookahead index just past the name, so 1 means no name starts here;
        // for "abc)" it is 4.
        if (expected == QNAME && qNameEnd(1) > 1) {
            matchQName();
            state.type = QNAME;
        } else if (expected == LPAREN && c == '(') {
            input.consume();
            state.type = LPAREN;
        } else if (expected == NODE && ("node".equals(w) || "nodes".equals(w))) {
            keyword(w, NODE);
        } else if (expected == Keywords && w != null && keywordType(w) != 0) {
            keyword(w, keywordType(w));
        } else {
            skip();
        }
    }

    /**
     * The keywords that follow another keyword in the prolog and in exit returning.
     */
    private static int keywordType(String w) {
        // 0 means none of these words; the callers test for it.
        switch (w) {
        case "element":
            return ELEMENT;
        case "function":
            return FUNCTION;
        case "collation":
            return COLLATION;
        case "order":
            return ORDER;
        case "preserve":
            return PRESERVE;
        case "strip":
            return STRIP;
        case "ordered":
            return ORDERED;
        case "unordered":
            return UNORDERED;
        case "strict":
            return STRICT;
        case "lax":
            return LAX;
        case "skip":
            return SKIP;
        case "greatest":
            return GREATEST;
        case "least":
            return LEAST;
        case "returning":
            return RETURNING;
        default:
            return 0;
        }
    }
}
