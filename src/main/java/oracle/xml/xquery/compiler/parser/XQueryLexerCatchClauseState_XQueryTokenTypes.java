package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerCatchClauseState, on its input and state.
 */
public class XQueryLexerCatchClauseState_XQueryTokenTypes extends XQueryTokenTypes
{
    public XQueryLexerCatchClauseState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerCatchClauseState parent) {
        // The parent's input and state are passed on, so these rules consume from the same
        // position and set the same token fields.
        super(input, state);
    }
}
