package oracle.xml.xquery.compiler.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.RecognizerSharedState;
import oracle.xml.xquery.xdbc.Context;

/**
 * The state one XQuery lexer shares among all its sub-lexers: the context, the lexical state
 * machine, the error collector and the list of emitted tokens. The parser builds its tree nodes
 * over the same token list, so a token's index in the list is its index in the token stream.
 * The parser should use its own RecognizerSharedState and reach this one through a reference.
 */
public class XQueryRecognizerSharedState extends RecognizerSharedState
{
    private final Context m_context;
    private final boolean m_xqse;
    private final XQueryLexerState m_lexerState;
    private final RecoveryState m_recoveryState;
    /**
     * One list for the whole text; it grows as the lexer emits and is handed out by reference.
     */
    private final List<XQueryToken> m_tokens = new ArrayList<XQueryToken>();

    /**
     * @param context the static context (base URI, exception listener)
     * @param xqse true to lex an XQSE program (prolog and statements) instead of XQuery; the lexer
     *        then starts in the XQSE state
     */
    public XQueryRecognizerSharedState(Context context, boolean xqse) {
        m_context = context;
        m_xqse = xqse;
        m_lexerState = new XQueryLexerState();
        // The state is switched before any character is lexed, so the first token of an XQSE
        // program is already lexed in the XQSE state.
        if (xqse) {
            m_lexerState.switchState(XQueryLexerState.S.XQSE);
        }
        // context must not be null.
        m_recoveryState = new RecoveryState(context.getExceptionListener(), context.getBaseURIEntity());
    }

    /**
     * The static context of the query.
     */
    public Context getContext() {
        return m_context;
    }

    /**
     * True if the input is an XQSE program.
     */
    public boolean isXQSE() {
        return m_xqse;
    }

    /**
     * The lexical state machine of the sub-lexers.
     */
    public XQueryLexerState getLexerState() {
        return m_lexerState;
    }

    /**
     * Collects the lexical errors; the parser may report its own errors here too.
     */
    public RecoveryState getRecoveryState() {
        return m_recoveryState;
    }

    /**
     * Registers an emitted token and gives it its index in the token list.
     */
    public void giveToken(XQueryToken token) {
        // The index is set before the add, so a token's index is always its position in the list:
        // the third token registered gets 2. Tokens must be added only here to keep that true.
        token.setTokenIndex(m_tokens.size());
        m_tokens.add(token);
    }

    /**
     * All emitted tokens, hidden ones (whitespace, comments) and the end-of-file token included,
     * in stream order.
     */
    public List<XQueryToken> getTokens() {
        // The live list, not a copy.
        return m_tokens;
    }
}
