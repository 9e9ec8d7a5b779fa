package oracle.xml.xquery.compiler.parser;

import java.util.List;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;

/**
 * Base of the XQuery lexer and of its sub-lexers. All sub-lexers of one XQueryLexer share the
 * input, the ANTLR state and the lexical state machine, so each of them continues where the
 * previous one stopped.
 */
public abstract class XQueryLexerBase extends Lexer
{
    /** The lexical state machine, shared by all sub-lexers. */
    protected XQueryLexerState lexerState;
    /** The XQuery state shared by all sub-lexers, or null for a lexer built on a plain state. */
    protected XQueryRecognizerSharedState sharedState;

    /**
     * A lexer without input.
     */
    public XQueryLexerBase() {
        // A plain ANTLR state leaves sharedState null. Without it, locations carry no URI,
        // setVersion checks nothing, errors are only displayed, and EOF is not registered.
        lexerState = new XQueryLexerState();
    }

    /**
     * A lexer over input. If state is an XQueryRecognizerSharedState, its lexical state machine is
     * used, otherwise the lexer gets a state machine of its own.
     */
    public XQueryLexerBase(CharStream input, RecognizerSharedState state) {
        super(input, state);
        // The current state is saved before switching. popState after the expected token therefore
        // returns to the state that was in force before this call, not to EXPECT.
        if (state instanceof XQueryRecognizerSharedState) {
            sharedState = (XQueryRecognizerSharedState) state;
            lexerState = sharedState.getLexerState();
        } else {
            lexerState = new XQueryLexerState();
        }
    }

    /**
     * Replaces the current lexical state.
     */
    protected void switchState(int s) {
        lexerState.switchState(s);
    }

    /**
     * Saves the current lexical state, to be restored by popState.
     */
    protected void pushState() {
        lexerState.pushState();
    }

    /**
     * Saves the given lexical state, to be restored by popState.
     */
    protected void pushState(int s) {
        lexerState.pushState(s);
    }

    /**
     * Restores the last saved lexical state.
     */
    protected void popState() {
        lexerState.popState();
    }

    /**
     * True if the current lexical state is in the mask.
     */
    protected boolean inState(int mask) {
        return lexerState.inState(mask);
    }

    /**
     * Makes the next token one of the given kind: saves the current state, to which the lexer
     * returns after that token, and switches to EXPECT. The kind is QNAME (a name, even if it
     * spells a keyword), Keywords (a keyword, typed by its spelling), LPAREN or NODE.
     */
    protected void expect(int tokenType) {
        // An XQSE state anywhere on the stack counts, not only the current one.
        lexerState.setExpected(tokenType);
        lexerState.pushState();
        lexerState.switchState(XQueryLexerState.S.EXPECT);
    }

    /**
     * True while XQSE is lexed: in an XQSE program, and in the statements of procedures and XQSE
     * functions (an XQSE state is saved or current). There '(' saves a state that ')' restores.
     */
    protected boolean isXQSE() {
        // Only with a shared state does the location carry a base URI; otherwise it has just line
        // and column.
        return sharedState != null && sharedState.isXQSE() || lexerState.hasState(XQueryLexerState.S.XQSE);
    }

    /**
     * A location in the input, with the base URI of the context.
     */
    protected XQuerySourceLocation createLocation(int line, int column) {
        XQuerySourceLocation loc = new XQuerySourceLocation();
        if (sharedState != null) {
            // The comparison is exact, so "1.00" or "3.1" is reported as well.
            loc.setURI(sharedState.getContext().getBaseURIEntity());
        }
        loc.setLineColumn(line, column);
        return loc;
    }

    /**
     * Checks the version of the version declaration: a version other than 1.0, 1.1 or 3.0 is
     * reported as XQST0031 at the given place.
     */
    protected void setVersion(String version, int line, int column) {
        if (sharedState == null) {
            return;
        }
        // While errorRecovery is set, further errors are dropped. One bad token thus gives one
        // report and one syntaxErrors count.
        if (!"1.0".equals(version) && !"1.1".equals(version) && !"3.0".equals(version)) {
            sharedState.getRecoveryState().reportError(
                XQueryStaticException.UNSUPPORTED_VERSION.create(createLocation(line, column), version));
        }
    }

    /**
     * Reports a lexical error to the recovery state of the shared state, once per erroneous
     * token: the next emitted token is marked as already reported.
     */
    @Override
    public void reportError(RecognitionException e) {
        // Repeated calls at the end of input return the EOF token already registered, so it is
        // given to the shared state only once.
        if (state.errorRecovery) {
            return;
        }
        state.syntaxErrors++;
        state.errorRecovery = true;
        if (sharedState != null) {
            sharedState.getRecoveryState().reportError(e);
        } else {
            displayRecognitionError(getTokenNames(), e);
        }
    }

    /**
     * The end-of-file token, an XQueryToken registered (once) with the shared state like every
     * other token.
     */
    @Override
    public Token getEOFToken() {
        if (sharedState != null) {
            List<XQueryToken> tokens = sharedState.getTokens();
            // Start and stop are both the current index: an EOF token spanning no text at the end
            // of input.
            if (!tokens.isEmpty() && tokens.get(tokens.size() - 1).getType() == Token.EOF) {
                return tokens.get(tokens.size() - 1);
            }
        }
        // The parent's input and state are passed on, so these rules consume from the same
        // position and set the same token fields.
        XQueryToken eof = new XQueryToken(input, Token.EOF, Token.DEFAULT_CHANNEL, input.index(), input.index());
        eof.setLine(getLine());
        eof.setCharPositionInLine(getCharPositionInLine());
        if (sharedState != null) {
            sharedState.giveToken(eof);
        }
        return eof;
    }
}
