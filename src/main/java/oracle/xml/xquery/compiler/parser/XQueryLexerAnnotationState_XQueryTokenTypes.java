package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerAnnotationState, on its input and state.
 */
public class XQueryLexerAnnotationState_XQueryTokenTypes extends XQueryTokenTypes
{
    public XQueryLexerAnnotationState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerAnnotationState parent) {
        // These rules lex the same input and ANTLR state, so they continue from the current
        // position.
        super(input, state);
    }
}
