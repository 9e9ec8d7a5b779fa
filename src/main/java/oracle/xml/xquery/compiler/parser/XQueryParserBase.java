package oracle.xml.xquery.compiler.parser;

import java.util.List;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.FailedPredicateException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.XQueryPragmaListener;

/**
 * Base of the XQuery parser: the parse result handed to XQueryCompiler, the building of XQueryAST
 * nodes over the lexer's tokens, error reporting through the lexer's RecoveryState, and the
 * decoding of literal and constructor texts.
 */
public abstract class XQueryParserBase extends Parser
{
    /**
     * The outcome of one parse: the tree, the context the lexer was made with, and the number of
     * syntax errors (lexer and parser) reported for it.
     */
    public class Result
    {
        final XQueryAST m_ast;

        Result(XQueryAST ast)
        {
            m_ast = ast;
        }

        /** @return the tree, or null when the parse stopped at a syntax error */
        public XQueryAST getAST()
        {
            return m_ast;
        }

        /** @return the static context of the query */
        public Context getContext()
        {
            // The context comes from the lexer's shared state, so it is the one the lexer was made
            // with, not one given to the parser.
            return m_sharedState.getContext();
        }

        /** @return the listener that configures the operators the compiler declares */
        public XQueryPragmaListener getPragmaListener()
        {
            return m_pragmaListener;
        }

        /** @return the number of errors reported while lexing and parsing */
        public int getErrorCount()
        {
            // Lexer and parser report to the same recovery state, so this count covers both.
            return m_sharedState.getRecoveryState().getErrorCount();
        }
    }

    /** The lexer's shared state: context, recovery state. */
    protected final XQueryRecognizerSharedState m_sharedState;

    /** The lexer's tokens by stream index; every node resolves its token range against it. */
    protected final List<XQueryToken> m_tokenList;

    XQueryPragmaListener m_pragmaListener;

    /**
     * @param input tokens of an XQueryLexer, whose shared state gives the context and the
     * recovery state
     */
    public XQueryParserBase(TokenStream input)
    {
        // The parser gets its own RecognizerSharedState so that its backtracking and failed flags
        // stay apart from the lexer's; the lexer's state is reached through m_sharedState.
        super(input, new RecognizerSharedState());
        // The token source must be an XQueryLexerBase, otherwise this cast throws
        // ClassCastException.
        m_sharedState = ((XQueryLexerBase) input.getTokenSource()).sharedState;
        // This is the shared state's own list, not a copy, so tokens registered later are visible
        // to every node.
        m_tokenList = m_sharedState.getTokens();
    }

    /**
     * Sets the listener that Result hands to the compiler.
     * @param listener the listener, not null
     */
    public void setPragmaListener(XQueryPragmaListener listener)
    {
        m_pragmaListener = listener;
    }

    /**
     * Sends a syntax error to the recovery state that the lexer reports to, unless an error has
     * been reported already: only the first error of a text is precise, later ones follow from it.
     */
    @Override
    public void reportError(RecognitionException e)
    {
        RecoveryState recovery = m_sharedState.getRecoveryState();
        // Once the lexer or the parser has reported an error, later parser errors are dropped
        // here.
        if (recovery.getErrorCount() == 0)
            recovery.reportError(e);
    }

    /**
     * Wraps a finished tree (or null after an error) in a Result, after giving the nodes that have
     * no token range of their own the range of their children.
     */
    protected Result result(XQueryAST ast)
    {
        // A null tree or a lone leaf is wrapped as it is; a leaf keeps the range of its own token.
        if (ast != null && ast.getChildCount() > 0)
            ast.setUnknownTokenBoundaries();
        return new Result(ast);
    }

    /*
     * nodes
     */

    /**
     * @param type the node type
     * @param at the token the node stands on: its position, index and text are kept
     * @return a node of the given type on a copy of the token
     */
    protected XQueryAST node(int type, Token at)
    {
        // Tokens must be CommonTokens (XQueryToken is one), otherwise this cast throws.
        CommonToken c = (CommonToken) at;
        // The copy takes the node type, not the token's type, and is put on the default channel;
        // the input range start..stop is kept.
        XQueryToken t = new XQueryToken(c.getInputStream(), type, Token.DEFAULT_CHANNEL,
                                        c.getStartIndex(), c.getStopIndex());
        // The text is copied as well because the lexer may have rewritten it: a CHAR_REF token
        // holds the character, not the reference.
        t.setText(c.getText());
        t.setLine(c.getLine());
        t.setCharPositionInLine(c.getCharPositionInLine());
        // The stream index is kept so that the node's range resolves against m_tokenList.
        t.setTokenIndex(c.getTokenIndex());
        return new XQueryAST(t, m_tokenList);
    }

    /**
     * @param type the node type
     * @param text the node text
     * @return a node that stands on no token; its range comes from its children or from
     * {@link #span}
     */
    protected XQueryAST imaginary(int type, String text)
    {
        return new XQueryAST(new XQueryToken(type, text), m_tokenList);
    }

    /** @return a node without a token, holding a list of sibling trees */
    protected XQueryAST nil()
    {
        return new XQueryAST(null, m_tokenList);
    }

    /** Adds the children to the parent, skipping nulls, and returns the parent. */
    protected static XQueryAST add(XQueryAST parent, XQueryAST... children)
    {
        for (XQueryAST c : children) {
            if (c != null)
                parent.addChild(c);
        }
        return parent;
    }

    /**
     * Gives the node the token range from start to the last token consumed.
     * @return the node
     */
    protected XQueryAST span(XQueryAST n, int start)
    {
        n.setTokenStartIndex(start);
        // LT(-1) is null when nothing has been consumed; the range is then the start token alone.
        // With start 5 and token 9 last consumed, the range is 5..9.
        n.setTokenStopIndex(input.LT(-1) == null ? start : input.LT(-1).getTokenIndex());
        return n;
    }

    /*
     * errors
     */

    /**
     * Turns a syntax error of the lexer or the parser into an XPST0003 error located at the
     * offending token or character (1-based column).
     * @param e the recognition error
     * @param sourceURI the URI of the query text, may be null
     * @return the static error
     */
    public static XQueryException makeXQueryExceptionFrom(RecognitionException e, AnyURI sourceURI)
    {
        XQuerySourceLocation loc = new XQuerySourceLocation();
        loc.setURI(sourceURI);
        // ANTLR counts charPositionInLine from 0, so position 0 becomes column 1.
        loc.setLineColumn(e.line, e.charPositionInLine + 1);
        String found;
        // Parser errors carry the offending token; lexer errors carry only the character in e.c.
        if (e.token != null)
            found = e.token.getType() == Token.EOF ? "end of input" : "'" + e.token.getText() + "'";
        else
            found = e.c == Token.EOF ? "end of input"
                : "character '" + new String(Character.toChars(e.c)) + "'";
        String msg;
        // The predicate text is the whole message, for example "a reference to an XML character"
        // from the lexer's CharRef check.
        if (e instanceof FailedPredicateException)
            msg = ((FailedPredicateException) e).predicateText;
        else if (e instanceof MismatchedTokenException
                 && ((MismatchedTokenException) e).expecting > 0
                 && ((MismatchedTokenException) e).expecting < XQueryParser.tokenNames.length)
            msg = "found " + found + " where "
                + XQueryParser.tokenNames[((MismatchedTokenException) e).expecting] + " was expected";
        else
            msg = "unexpected " + found;
        return XQueryStaticException.INVAL_EXPR.create(loc, msg);
    }

    /*
     * texts of literals and direct constructors
     */

    /**
     * @param tokenText a direct comment, "&lt;!--x--&gt;"
     * @return its contents, "x"
     */
    public static String getDirCommentValue(String tokenText)
    {
        // "<!--" is 4 characters and "-->" is 3: "<!--x-->" has length 8, so substring(4, 5) gives
        // "x". A text shorter than 7 characters throws.
        return tokenText.substring(4, tokenText.length() - 3);
    }

    /**
     * @param tokenText a direct processing instruction, "&lt;?target contents?&gt;"
     * @return the target and, when there are any, the contents without their leading whitespace
     */
    public static String[] getDirPIParts(String tokenText)
    {
        // Strips "<?" and "?>": "<?t  a b?>" gives "t  a b", then target "t" and contents "a b".
        String s = tokenText.substring(2, tokenText.length() - 2);
        int i = 0;
        while (i < s.length() && !isXmlSpace(s.charAt(i)))
            i++;
        String target = s.substring(0, i);
        while (i < s.length() && isXmlSpace(s.charAt(i)))
            i++;
        // Contents of only whitespace give a one-element array; whitespace at the end of the
        // contents is kept.
        return i < s.length() ? new String[] { target, s.substring(i) } : new String[] { target };
    }

    /**
     * @param tokenText a CDATA section, "&lt;![CDATA[x]]&gt;"
     * @return its contents, "x"
     */
    public static String getCDataValue(String tokenText)
    {
        // "<![CDATA[" is 9 characters and "]]>" is 3.
        return tokenText.substring(9, tokenText.length() - 3);
    }

    /**
     * Decodes a string literal as written, with its quotes: doubled quotes, the predefined entity
     * references and character references are replaced by the characters they stand for.
     * @param text the literal
     * @return its value
     * @throws IllegalArgumentException for an unknown entity or a bad character reference
     */
    protected static String decodeStringLiteral(String text)
    {
        // The first character is taken as the quote, so the text must include both quotes.
        char q = text.charAt(0);
        String body = text.substring(1, text.length() - 1);
        // Doubled quotes are undone before references are decoded, so that "&quot;&quot;" yields
        // two quotes and is not collapsed to one. Example: "a""b" gives a"b.
        return decodeReferences(body.replace("" + q + q, "" + q));
    }

    /**
     * Replaces the predefined entity references and character references in a text.
     * @throws IllegalArgumentException for an unknown entity or a bad character reference
     */
    protected static String decodeReferences(String s)
    {
        int amp = s.indexOf('&');
        if (amp < 0)
            return s;
        StringBuilder sb = new StringBuilder(s.length());
        int from = 0;
        while (amp >= 0) {
            // Every '&' needs a later ';', otherwise the rest of the text from the '&' is the
            // exception message.
            int semi = s.indexOf(';', amp);
            if (semi < 0)
                throw new IllegalArgumentException(s.substring(amp));
            // Decoded characters are not scanned again, so "&amp;lt;" gives "&lt;" and not "<".
            sb.append(s, from, amp).append(decodeReference(s.substring(amp, semi + 1)));
            from = semi + 1;
            amp = s.indexOf('&', from);
        }
        return sb.append(s, from, s.length()).toString();
    }

    /**
     * @param ref one reference, "&amp;lt;" or "&amp;#60;" or "&amp;#x3C;"
     * @return the character(s) it stands for
     * @throws IllegalArgumentException for an unknown entity or a bad character reference
     */
    protected static String decodeReference(String ref)
    {
        // Strips the '&' and the ';'.
        String name = ref.substring(1, ref.length() - 1);
        switch (name) {
            case "lt": return "<";
            case "gt": return ">";
            case "amp": return "&";
            case "quot": return "\"";
            case "apos": return "'";
            default: break;
        }
        if (name.startsWith("#")) {
            try {
                // Only a lowercase "#x" is hexadecimal: "&#X3C;" is parsed as decimal, fails and
                // is rejected. A number too large for int fails the same way.
                int cp = name.startsWith("#x") ? Integer.parseInt(name.substring(2), 16)
                    : Integer.parseInt(name.substring(1));
                // Code points outside the XML Char ranges, such as 0 or a surrogate, are rejected.
                if (isXmlChar(cp))
                    return new String(Character.toChars(cp));
            } catch (NumberFormatException e) {
                // reported below
            }
        }
        throw new IllegalArgumentException(ref);
    }

    /**
     * The Char production of XML 1.0.
     */
    private static boolean isXmlChar(int c)
    {
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
            || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF);
    }

    private static boolean isXmlSpace(char c)
    {
        // The S production of XML: space, tab, line feed and carriage return.
        return c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }
}
