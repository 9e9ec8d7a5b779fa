package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the ITEMTYPE state, after as, instance of, treat as, cast as, castable as and case:
 * an atomic type name (QNAME), a kind test, item(), empty-sequence(), the engine's
 * changed-element(), or the variable of a typeswitch case. An item type is followed by the
 * OCCURRENCEINDICATOR state, and the single type of cast and castable, unless '?' follows it, by
 * the OPERATOR state. Anything else (the operand of a switch case) is left to the DEFAULT
 * state without consuming it.
 */
public class XQueryLexerItemTypeState extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerItemTypeState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        if (lexHidden()) {
            return;
        }
        int c = input.LA(1);
        if (c == '$') {
            input.consume();
            state.type = DOLLAR;
            // OPERATOR is set before expect, so after the variable name the lexer is back in
            // OPERATOR.
            switchState(S.OPERATOR);
            expect(QNAME);
            return;
        }
        int e = qNameEnd(1);
        if (e > 1) {
            // skipWS gives the index of the next non-whitespace character; a name without '('
            // after it is an atomic type.
            if (input.LA(skipWS(e)) != '(') {
                matchQName();
                state.type = QNAME;
                // takeSingleType runs first, on every atomic type name, even when '?' follows; a
                // '?' makes the single type optional.
                boolean single = lexerState.takeSingleType() && input.LA(skipWS(1)) != '?';
                switchState(single ? S.OPERATOR : S.OCCURRENCEINDICATOR);
                return;
            }
            String w = wordAt(1);
            // Only a name made of the word alone can be a kind test; any other name before '('
            // falls through.
            if (w.length() == e - 1) {
                int type = kindTestType(w);
                if (type != 0) {
                    lexKindTest(w, type, S.OCCURRENCEINDICATOR);
                    return;
                }
                switch (w) {
                case "item":
                    lexKindTest(w, ITEM, S.OCCURRENCEINDICATOR);
                    return;
                case "changed-element":
                    lexKindTest(w, CHANGED_ELEMENT, S.OCCURRENCEINDICATOR);
                    return;
                case "empty-sequence":
                    // empty-sequence() takes no occurrence indicator.
                    lexKindTest(w, EMPTY, S.OPERATOR);
                    return;
                default:
                    break;
                }
            }
        }
        // a function call or another operand
        switchState(S.DEFAULT);
        skip();
    }
}
