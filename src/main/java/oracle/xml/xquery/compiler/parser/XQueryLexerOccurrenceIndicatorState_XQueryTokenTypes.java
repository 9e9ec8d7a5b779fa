package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerOccurrenceIndicatorState, on its input and state.
 */
public class XQueryLexerOccurrenceIndicatorState_XQueryTokenTypes extends XQueryTokenTypes
{
    /**
     * Matching here consumes the given CharStream and sets fields of the given shared state.
     */
    public XQueryLexerOccurrenceIndicatorState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerOccurrenceIndicatorState parent) {
        super(input, state);
    }
}
