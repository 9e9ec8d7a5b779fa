package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerXQueryVersionState, on its input and state.
 */
public class XQueryLexerXQueryVersionState_XQueryTokenTypes extends XQueryTokenTypes
{
    /**
     * parent is accepted but not kept; the rules share only the input and the state.
     */
    public XQueryLexerXQueryVersionState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerXQueryVersionState parent) {
        super(input, state);
    }
}
