package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the NAMESPACEDECL state, after the keyword namespace of a namespace declaration, a
 * module declaration or an import: the prefix (QNAME), '=' (EQUAL), and the namespace URI
 * (STRING_LITERAL), after which the DEFAULT state follows.
 */
public class XQueryLexerNamespaceDeclState extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerNamespaceDeclState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        if (lexHidden()) {
            return;
        }
        // The prefix and '=' leave the state unchanged; only the string literal moves on, to
        // DEFAULT.
        int c = input.LA(1);
        if (c == '=') {
            input.consume();
            state.type = EQUAL;
        } else if (c == '"' || c == '\'') {
            lexString(S.DEFAULT);
        } else {
            // Any other input is read as the prefix name.
            matchQName();
            state.type = QNAME;
        }
    }
}
