package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the KINDTEST state, inside the parentheses of a kind test: the element or attribute
 * name (QNAME) or '*' (WILDCARD), after which CLOSEKINDTEST follows; an element or schema-element
 * test inside document-node(); or the ')' that ends an empty test and returns to the state saved
 * by the test's keyword.
 */
public class XQueryLexerKindTestState extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerKindTestState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        if (lexHidden()) {
            return;
        }
        int c = input.LA(1);
        if (c == ')') {
            input.consume();
            state.type = RPAREN;
            popState();
            return;
        }
        if (c == '*') {
            input.consume();
            state.type = WILDCARD;
            switchState(S.CLOSEKINDTEST);
            return;
        }
        int e = qNameEnd(1);
        // 1 means no name starts here, and neither ')' nor '*' came first.
        if (e == 1) {
            fail();
            return;
        }
        String w = wordAt(1);
        int type = kindTestType(w);
        // Only element, schema-element and attribute tests nest, and only with '(' after them; any
        // other word is the name argument, so element(text) gives QNAME text.
        if (w.length() == e - 1 && input.LA(skipWS(e)) == '('
            && (type == ELEMENT_TEST || type == SCHEMA_ELEMENT || type == ATTRIBUTE_TEST)) {
            // After the nested test's ')', CLOSEKINDTEST follows for the outer ')'.
            lexKindTest(w, type, S.CLOSEKINDTEST);
            return;
        }
        matchQName();
        state.type = QNAME;
        switchState(S.CLOSEKINDTEST);
    }
}
