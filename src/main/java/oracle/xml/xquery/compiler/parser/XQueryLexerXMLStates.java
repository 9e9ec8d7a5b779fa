package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the tags of direct element constructors: START_TAG_NAME (after '&lt;'), START_TAG
 * (attributes, then '&gt;' or '/&gt;'), END_TAG_NAME (after '&lt;/') and END_TAG (before '&gt;').
 * Whitespace between the parts of a tag is hidden. A '&gt;' of a start tag leads to the element
 * content, an attribute's quote to the attribute content; '/&gt;' and the '&gt;' of an end tag
 * return to the state saved at the start tag. Tag delimiters and names in the wrong one of these
 * states are still lexed, and the state is repaired with {@link LexerRecoveryUtil}, so that the
 * parser reports the error.
 */
public class XQueryLexerXMLStates extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerXMLStates(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        if (lexHidden()) {
            return;
        }
        // Every transition below is decided by the state this token was lexed in, captured before
        // anything is consumed.
        int s = lexerState.getState();
        int c = input.LA(1);
        // "</" is tested before "<", so an end tag start is never lexed as "<" followed by "/".
        if (c == '<' && input.LA(2) == '/') {
            keyword("</", XML_END_TAG_START);
            LexerRecoveryUtil.transitionUnexpectedBeginEndElementInTag(lexerState);
        } else if (c == '<') {
            keyword("<", XML_TAG_START);
            LexerRecoveryUtil.transitionUnexpectedBeginElementInTag(lexerState);
        } else if (c == '>') {
            keyword(">", XML_TAG_END);
            // A start tag's ">" opens element content; an end tag's ">" returns to the state saved
            // at the start tag.
            if (s == S.START_TAG) {
                switchState(S.ELEMENT_CONTENT);
            } else if (s == S.END_TAG) {
                popState();
            } else {
                LexerRecoveryUtil.transitionUnexpectedEndElementInTag(lexerState);
            }
        } else if (c == '/') {
            // match fails on a "/" that is not followed by ">".
            match("/>");
            state.type = XML_EMPTY_ELEMENT_END;
            if (s == S.START_TAG) {
                popState();
            } else {
                LexerRecoveryUtil.transitionUnexpectedEmptyElementEndInTag(lexerState);
            }
        } else if (c == '=') {
            keyword("=", EQUAL);
        } else if (c == '"') {
            keyword("\"", QUOTE);
            switchState(S.QUOT_ATTRIBUTE_CONTENT);
        } else if (c == '\'') {
            keyword("'", APOS);
            switchState(S.APOS_ATTRIBUTE_CONTENT);
        } else {
            mNCName();
            // The prefix is joined only when a name start follows ":"; otherwise the ":" is left
            // for the next token.
            if (input.LA(1) == ':' && isNameStart(input.LA(2))) {
                input.consume();
                mNCName();
            }
            state.type = QNAME;
            // A name in START_TAG is an attribute name and needs no transition.
            if (s == S.START_TAG_NAME) {
                switchState(S.START_TAG);
            } else if (s == S.END_TAG_NAME) {
                switchState(S.END_TAG);
            } else if (s == S.END_TAG) {
                LexerRecoveryUtil.transitionUnexpectedQNameInTag(lexerState);
            }
        }
    }
}
