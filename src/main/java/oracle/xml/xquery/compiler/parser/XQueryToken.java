package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;

/**
 * Token of the XQuery lexer. Besides the (possibly rewritten) token text it keeps the source text
 * and whether a lexical error has already been reported for it.
 */
public class XQueryToken extends CommonToken
{
    private boolean m_errorReported;

    /**
     * Token over the characters start..stop (inclusive) of the input.
     */
    public XQueryToken(CharStream input, int type, int channel, int start, int stop) {
        super(input, type, channel, start, stop);
    }

    /**
     * Token that is not backed by input characters, e.g. an imaginary tree node.
     */
    public XQueryToken(int type, String text) {
        super(type, text);
    }

    /**
     * Copy of another token, including its input range and position.
     */
    public XQueryToken(Token from) {
        super(from);
        // A copy of a plain CommonToken starts with the flag false.
        if (from instanceof XQueryToken) {
            m_errorReported = ((XQueryToken) from).m_errorReported;
        }
    }

    /**
     * Marks that an error for this token was already reported by the lexer.
     */
    public void setErrorReported(boolean errorReported) {
        m_errorReported = errorReported;
    }

    /**
     * True if the lexer already reported an error ending at this token, so that no second error
     * is raised for it.
     */
    public boolean isErrorReported() {
        return m_errorReported;
    }

    /**
     * The source text of the token, even if {@link #setText} gave it another text. Tokens not
     * backed by input give their text; the end-of-file token gives "".
     */
    public String getOriginalText() {
        // Tokens made from a type and a text have no input.
        if (input == null) {
            return getText();
        }
        // The end-of-file token and other tokens without a valid character range fall in here.
        if (start < 0 || stop < start || stop >= input.size()) {
            return "";
        }
        // ANTLR's CharStream.substring includes stop: start 3 and stop 5 give three characters.
        return input.substring(start, stop);
    }
}
