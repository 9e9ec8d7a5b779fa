package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerPragmaContentsState, on its input and state.
 */
public class XQueryLexerPragmaContentsState_XQueryTokenTypes extends XQueryTokenTypes
{
    /**
     * Matching here consumes the given CharStream and sets fields of the given shared state.
     */
    public XQueryLexerPragmaContentsState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerPragmaContentsState parent) {
        super(input, state);
    }
}
