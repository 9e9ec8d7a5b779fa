package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerCloseKindTestState, on its input and state.
 */
public class XQueryLexerCloseKindTestState_XQueryTokenTypes extends XQueryTokenTypes
{
    public XQueryLexerCloseKindTestState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerCloseKindTestState parent) {
        // An empty stack means nothing is nested. In an XQSE program this call consumes nothing
        // and emits no token; it only switches to XQSE, and the next call lexes there.
        super(input, state);
    }
}
