package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognizerSharedState;

/**
 * The shared token rules as used by XQueryLexerNamespaceKeywordState, on its input and state.
 */
public class XQueryLexerNamespaceKeywordState_XQueryTokenTypes extends XQueryTokenTypes
{
    /**
     * Matching here consumes the given CharStream and sets fields of the given shared state.
     */
    public XQueryLexerNamespaceKeywordState_XQueryTokenTypes(CharStream input, RecognizerSharedState state,
        XQueryLexerNamespaceKeywordState parent) {
        super(input, state);
    }
}
