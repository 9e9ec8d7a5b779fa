/*
 * Each call to mTokens reads one token after an operand and picks the lexer state for the token
 * after it. Brackets, punctuation and symbol operators are chosen by the first one or two
 * characters. A word is tried first against operatorType, then against clauseType, and is a QNAME
 * if neither knows it. The token type goes into state.type, and the next state is set through
 * switchState, pushState and popState on the shared lexerState.
 */
package oracle.xml.xquery.compiler.parser;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

import oracle.xml.xquery.compiler.parser.XQueryLexerState.S;

import static oracle.xml.xquery.compiler.parser.XQueryParser.*;

/**
 * Lexer for the OPERATOR state, after an operand: operators, clause keywords and closing
 * brackets. Here '*' is multiplication and '&lt;' a comparison. Most tokens expect an operand
 * next (DEFAULT); type operators lead to ITEMTYPE, and catch to the catch clause. A word that is
 * no keyword here is a QNAME, which the parser rejects.
 */
public class XQueryLexerOperatorState extends XQueryTokenTypes
{
    /**
     * A sub-lexer over the input and shared state of an XQueryLexer.
     */
    public XQueryLexerOperatorState(CharStream input, RecognizerSharedState state) {
        super(input, state);
    }

    @Override
    public void mTokens() throws RecognitionException {
        // When lexHidden has read a hidden token, that token is this call's whole result and no
        // state change happens here.
        if (lexHidden()) {
            return;
        }
        int c = input.LA(1);
        // A second character of lookahead tells apart "(#" from "(", "!=" from "!", and "<=" and
        // "<<" from "<".
        int c2 = input.LA(2);
        switch (c) {
        case '(':
            if (c2 == '#') {
                lexLPragma();
            } else {
                lexLParen();
            }
            return;
        case ')':
            lexRParen();
            return;
        case '[':
            input.consume();
            state.type = LBRACKET;
            // OPERATOR is saved so that the matching ']' pops back to it once the predicate, read
            // in DEFAULT, is done.
            pushState(S.OPERATOR);
            switchState(S.DEFAULT);
            return;
        case ']':
            input.consume();
            state.type = RBRACKET;
            popState();
            return;
        case '{':
            lexLBrace();
            return;
        case '}':
            lexRBrace();
            return;
        case ';':
            lexSemicolon();
            return;
        case ',':
            operator(",", COMMA);
            return;
        case ':':
            // A ':' here can only begin ":=", so a lone ':' makes match report a mismatch.
            match(":=");
            state.type = ASSIGN;
            switchState(S.DEFAULT);
            return;
        case '=':
            operator("=", EQUAL);
            return;
        case '!':
            if (c2 == '=') {
                operator("!=", NOT_EQUAL);
            } else {
                operator("!", EXCLAMATION);
            }
            return;
        case '<':
            if (c2 == '=') {
                operator("<=", LESS_EQUAL);
            } else if (c2 == '<') {
                operator("<<", LESS_LESS);
            } else {
                operator("<", LESS);
            }
            return;
        case '>':
            if (c2 == '=') {
                operator(">=", GREATER_EQUAL);
            } else if (c2 == '>') {
                operator(">>", GREATER_GREATER);
            } else {
                operator(">", GREATER);
            }
            return;
        case '|':
            if (c2 == '|') {
                operator("||", DOUBLE_BAR);
            } else {
                operator("|", BAR);
            }
            return;
        case '+':
            operator("+", PLUS);
            return;
        case '-':
            operator("-", MINUS);
            return;
        case '*':
            operator("*", STAR);
            return;
        case '/':
            if (c2 == '/') {
                operator("//", SLASH_SLASH);
            } else {
                operator("/", SLASH);
            }
            return;
        default:
            break;
        }
        // A character that is neither a listed symbol nor a name start cannot begin any token in
        // this state.
        if (!isNameStart(c)) {
            fail();
            return;
        }
        String w = wordAt(1);
        int type = operatorType(w);
        // Operator words are tried before clause words, so "for" or "return" after an operand
        // always leads to DEFAULT.
        if (type != 0) {
            operator(w, type);
            return;
        }
        // The word after w decides between readings, such as a type after "as" or the "first" of
        // "as first".
        String next = nextWord(w.length() + 1);
        type = clauseType(w);
        // For "as xs:integer" the type follows, so ITEMTYPE comes next. For "as first" this test
        // fails and AS is taken by the generic branch below, staying in OPERATOR so that "first"
        // is read as a keyword.
        if (type == AS && !("first".equals(next) || "last".equals(next)) || type == OF || type == CASE) {
            keyword(w, type);
            switchState(S.ITEMTYPE);
        } else if (type == DEFAULT) {
            keyword(w, type);
            // In "default return" the state stays OPERATOR so that return is read as a keyword.
            // Any other word after default, such as a variable, is read in DEFAULT.
            if (!"return".equals(next)) {
                switchState(S.DEFAULT);
            }
        } else if (type == CATCH) {
            keyword(w, type);
            switchState(S.CATCH_CLAUSE);
        } else if (type == EXTERNAL) {
            keyword(w, type);
            // After external the lexer state is told that the declaration has ended.
            lexerState.endDeclaration();
        } else if (type != 0) {
            // These keywords are followed by another keyword, so the state stays OPERATOR. For
            // example "order by" gives ORDER here, and then "by" goes through operatorType to
            // DEFAULT.
            keyword(w, type);
            if (type == CAST || type == CASTABLE) {
                // The single-type flag is read by the ITEMTYPE state through takeSingleType, so
                // the type after "cast as" leads to OPERATOR instead of OCCURRENCEINDICATOR.
                lexerState.setSingleType();
            }
        } else {
            // The state stays OPERATOR for an unknown word.
            matchQName();
            state.type = QNAME;
        }
    }

    /**
     * An operator or keyword that is followed by an operand.
     */
    private void operator(String text, int type) {
        // Each operator is followed by an operand, so the lexer switches to the DEFAULT state.
        keyword(text, type);
        switchState(S.DEFAULT);
    }

    /**
     * Keywords that are followed by an operand.
     */
    private static int operatorType(String w) {
        // A result of 0 means the word is not one of these keywords, and the caller then tries
        // clauseType.
        switch (w) {
        case "and":
            return AND;
        case "or":
            return OR;
        case "to":
            return TO;
        case "div":
            return DIV;
        case "idiv":
            return IDIV;
        case "mod":
            return MOD;
        case "union":
            return UNION;
        case "intersect":
            return INTERSECT;
        case "except":
            return EXCEPT;
        case "eq":
            return EQ;
        case "ne":
            return NE;
        case "lt":
            return LT;
        case "le":
            return LE;
        case "gt":
            return GT;
        case "ge":
            return GE;
        case "is":
            return IS;
        case "for":
            return FOR;
        case "let":
            return LET;
        case "in":
            return IN;
        case "at":
            return AT;
        case "where":
            return WHERE;
        case "by":
            return BY;
        case "return":
            return RETURN;
        case "satisfies":
            return SATISFIES;
        case "then":
            return THEN;
        case "else":
            return ELSE;
        case "collation":
            return COLLATION;
        case "into":
            return INTO;
        case "after":
            return AFTER;
        case "before":
            return BEFORE;
        case "with":
            return WITH;
        case "modify":
            return MODIFY;
        default:
            return 0;
        }
    }

    /**
     * Keywords that are followed by another keyword, a type, or, for default, by return or a
     * variable.
     */
    private static int clauseType(String w) {
        // This is consulted only for words that operatorType rejected. A result of 0 makes the
        // word a QNAME.
        switch (w) {
        case "instance":
            return INSTANCE;
        case "of":
            return OF;
        case "treat":
            return TREAT;
        case "cast":
            return CAST;
        case "castable":
            return CASTABLE;
        case "as":
            return AS;
        case "case":
            return CASE;
        case "default":
            return DEFAULT;
        case "order":
            return ORDER;
        case "group":
            return GROUP;
        case "stable":
            return STABLE;
        case "ascending":
            return ASCENDING;
        case "descending":
            return DESCENDING;
        case "empty":
            return EMPTY;
        case "greatest":
            return GREATEST;
        case "least":
            return LEAST;
        case "allowing":
            return ALLOWING;
        case "first":
            return FIRST;
        case "last":
            return LAST;
        case "catch":
            return CATCH;
        case "external":
            return EXTERNAL;
        default:
            return 0;
        }
    }
}
