package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerAttributeContentState, on its input and state.
 */
public class XQueryLexerAttributeContentState_XQueryTokenTypes extends XQueryTokenTypes
{
    public XQueryLexerAttributeContentState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerAttributeContentState parent) {
        // Without input there is no shared state, so this lexer has a state machine of its own.
        super(input, state);
    }
}
