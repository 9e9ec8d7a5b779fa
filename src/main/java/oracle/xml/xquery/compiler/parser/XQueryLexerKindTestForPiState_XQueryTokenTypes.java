package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerKindTestForPiState, on its input and state.
 */
public class XQueryLexerKindTestForPiState_XQueryTokenTypes extends XQueryTokenTypes
{
    /**
     * Matching here consumes the given CharStream and sets fields of the given shared state.
     */
    public XQueryLexerKindTestForPiState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerKindTestForPiState parent) {
        super(input, state);
    }
}
