package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the content of a direct element constructor. Character data, whitespace included,
 * is CHAR with the decoded text (an entity reference, "{{" and "}}" give their character);
 * a character reference is CHAR_REF with the character as text. Comments, processing
 * instructions and CDATA sections are single tokens with their source text. '{' opens an
 * enclosed expression, '&lt;' a nested element and '&lt;/' the end tag; the enclosed expression
 * and the nested element return here.
 */
public class XQueryLexerElementContentState extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerElementContentState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        int c = input.LA(1);
        int c2 = input.LA(2);
        if (c == '<') {
            // "<!--" and "<![CDATA[" both begin with "<!", so each is tested by its full text; a
            // '<' that matches none of the tests is a start tag.
            if (isTextAt(1, "<!--")) {
                lexXMLComment();
            } else if (c2 == '?') {
                lexXMLPI();
            } else if (isTextAt(1, "<![CDATA[")) {
                lexCData();
            } else if (c2 == '/') {
                // No push, unlike the start tag: the end tag leaves this content instead of
                // nesting in it.
                keyword("</", XML_END_TAG_START);
                switchState(S.END_TAG_NAME);
            } else {
                keyword("<", XML_TAG_START);
                // The push comes before the switch, so the lexer comes back to this content once
                // the nested element ends.
                pushState();
                switchState(S.START_TAG_NAME);
            }
        } else if (c == '{' && c2 == '{') {
            // "{{" is tested before a single '{', so it stays text and opens no enclosed
            // expression.
            keyword("{{", CHAR);
            setText("{");
        } else if (c == '{') {
            keyword("{", LBRACE);
            pushState();
            switchState(S.DEFAULT);
            lexerState.incBraceDepth();
        } else if (c == '}') {
            // a single '}' is not allowed in content
            match("}}");
            state.type = CHAR;
            setText("}");
        } else if (c == '&' && c2 == '#') {
            mCharRef();
            state.type = CHAR_REF;
        } else if (c == '&') {
            mEntityRef();
            state.type = CHAR;
        } else {
            // Text runs up to the next '<', brace or '&', so markup and references always start a
            // token of their own.
            while (c != '<' && c != '{' && c != '}' && c != '&' && c != CharStream.EOF) {
                input.consume();
                c = input.LA(1);
            }
            state.type = CHAR;
        }
    }
}
