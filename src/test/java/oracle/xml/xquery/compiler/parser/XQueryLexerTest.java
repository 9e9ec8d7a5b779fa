package oracle.xml.xquery.compiler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.junit.Test;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.xdbc.Context;

public class XQueryLexerTest
{
    /**
     * Maps a token type number to its constant name; if two fields share a value, put keeps
     * whichever field was read last.
     */
    private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

    static {
        for (Field f : XQueryParser.class.getDeclaredFields()) {
            if (f.getType() == int.class && Modifier.isPublic(f.getModifiers())) {
                try {
                    // A null target reads the value of a static field.
                    NAMES.put(f.getInt(null), f.getName());
                } catch (IllegalAccessException e) {
                    // A failed reflective read fails the class initialization instead of leaving
                    // gaps in the table.
                    throw new AssertionError(e);
                }
            }
        }
    }

    /**
     * State of the last lex call; lexicalErrorPosition reads its recovery state afterwards.
     */
    private XQueryRecognizerSharedState m_state;

    /**
     * Lexes the query and gives the types of the default-channel tokens, each followed by its
     * text in brackets if that differs from the source text. Checks that the shared token list
     * is the token stream, hidden tokens and EOF included.
     */
    private String lex(String query, boolean xqse) throws Exception {
        m_state = new XQueryRecognizerSharedState(new Context(), xqse);
        CommonTokenStream stream = new CommonTokenStream(new XQueryLexer(new StringReader(query), m_state));
        // fill reads tokens up to EOF, so both lists are complete before they are compared.
        stream.fill();
        List<? extends Token> all = stream.getTokens();
        // The shared state must record every token, including hidden ones and EOF, in the same
        // order and as the same objects.
        assertEquals(all.size(), m_state.getTokens().size());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < all.size(); i++) {
            XQueryToken t = (XQueryToken) all.get(i);
            assertSame(t, m_state.getTokens().get(i));
            // Tokens off the default channel and the EOF token are left out of the printed string.
            if (t.getChannel() != Token.DEFAULT_CHANNEL || t.getType() == Token.EOF) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : " ").append(NAMES.get(t.getType()));
            // Text is shown only where the lexer rewrote it. For example, &lt; gives CHAR[<], and
            // a doubled quote inside an attribute gives ESCAPE_QUOT with a single quote character.
            if (!t.getText().equals(t.getOriginalText())) {
                sb.append('[').append(t.getText()).append(']');
            }
        }
        return sb.toString();
    }

    @Test
    public void prologAndOperatorsVersusNames() throws Exception {
        // Words such as xquery, version and declare get their own types here, while the name after
        // %, the prefix p and the type xs:int lex as QNAME, and f before a parenthesis lexes as
        // FUNCTION_NAME.
        assertEquals("XQUERY VERSION STRING_LITERAL SEMICOLON"
            + " DECLARE NAMESPACE QNAME EQUAL STRING_LITERAL SEMICOLON"
            + " DECLARE DEFAULT ELEMENT NAMESPACE STRING_LITERAL SEMICOLON"
            + " DECLARE PERCENT QNAME VARIABLE DOLLAR QNAME AS QNAME OI_STAR ASSIGN INTEGER_LITERAL SEMICOLON"
            + " DECLARE FUNCTION FUNCTION_NAME LPAREN DOLLAR QNAME RPAREN LBRACE DOLLAR QNAME RBRACE SEMICOLON"
            + " IMPORT MODULE STRING_LITERAL AT STRING_LITERAL SEMICOLON",
            lex("xquery version '3.0'; declare namespace p = 'u'; declare default element namespace 'e';"
                + " declare %private variable $v as xs:int* := 1;"
                + " declare function f($a) { $a }; import module 'm' at 'loc';", false));
        // keywords are names where no keyword construct follows
        assertEquals("FOR DOLLAR QNAME IN QNAME DIV QNAME STAR WILDCARD RETURN IF LPAREN QNAME RPAREN"
            + " THEN FUNCTION_NAME LPAREN RPAREN ELSE SLASH_SLASH QNAME SLASH CHILD_AXIS COLON_COLON"
            + " QNAME SLASH AT_SIGN NCNAME_STAR LBRACKET DECIMAL_LITERAL LESS_EQUAL DOUBLE_LITERAL RBRACKET",
            lex("for $for in div div div * * return if (if) then return() else //for/child::if/@p:*[.5 <= 1e0]",
                false));
    }

    @Test
    public void directConstructors() throws Exception {
        // Inside the start tag and the content, text splits into CHAR tokens, {{ yields a literal
        // brace CHAR, a single { opens an enclosed expression, and &#65; is a CHAR_REF with text
        // A. After </a> the lexer is back in expression mode for the comma.
        assertEquals("XML_TAG_START QNAME QNAME EQUAL QUOTE CHAR CHAR[<] LBRACE DOLLAR QNAME RBRACE"
            + " ESCAPE_QUOT[\"] QUOTE XML_TAG_END CHAR CHAR[&] CHAR_REF[A] CHAR[{] LBRACE INTEGER_LITERAL RBRACE"
            + " XML_COMMENT XML_PROCESSING_INSTRUCTION XML_CDATA_SECTION XML_TAG_START QNAME XML_EMPTY_ELEMENT_END"
            + " CHAR XML_END_TAG_START QNAME XML_TAG_END COMMA XML_COMMENT",
            lex("<a b=\"x&lt;{$y}\"\"\">t &amp;&#65;{{{1}<!--c--><?pi d?><![CDATA[<]]><e/> (:x:) </a>, <!--d-->",
                false));
        // "(:" in an attribute value is text, not a comment
        assertEquals("XML_TAG_START QNAME QNAME EQUAL APOS CHAR CHAR CHAR CHAR CHAR APOS XML_EMPTY_ELEMENT_END",
            lex("<a b='(:c:)'/>", false));
    }

    @Test
    public void typesKindTestsAndPragmas() throws Exception {
        assertEquals("DOLLAR QNAME INSTANCE OF ELEMENT_TEST LPAREN QNAME COMMA QNAME OI_QUESTION RPAREN OI_PLUS"
            + " COMMA DOLLAR QNAME TREAT AS DOCUMENT_NODE LPAREN SCHEMA_ELEMENT LPAREN QNAME RPAREN RPAREN"
            + " COMMA PROCESSING_INSTRUCTION_TEST LPAREN STRING_LITERAL RPAREN COMMA DOLLAR QNAME CAST AS QNAME"
            + " OI_QUESTION COMMA LPRAGMA QNAME PRAGMA_CONTENT[a b ] RPRAGMA LBRACE RBRACE",
            lex("$x instance of element(e, t?)+, $x treat as document-node(schema-element(s)),"
                + " processing-instruction('p'), $x cast as xs:int?, (# p:q a b #) {}", false));
    }

    @Test
    public void xqseStatements() throws Exception {
        // With the XQSE flag set, procedure, iterate, over and set lex as keywords, and return
        // value becomes a single XQSE_RETURN token.
        assertEquals("DECLARE PROCEDURE FUNCTION_NAME LPAREN RPAREN LBRACE DECLARE DOLLAR QNAME ASSIGN INTEGER_LITERAL"
            + " SEMICOLON ITERATE DOLLAR QNAME OVER DOLLAR QNAME LBRACE SET DOLLAR QNAME ASSIGN DOLLAR QNAME"
            + " SEMICOLON RBRACE IF LPAREN DOLLAR QNAME RPAREN THEN XQSE_RETURN DOLLAR QNAME SEMICOLON RBRACE"
            + " SEMICOLON LBRACE FUNCTION_NAME LPAREN RPAREN SEMICOLON RBRACE",
            lex("declare procedure p() { declare $x := 1; iterate $i over $s { set $x := $i; }"
                + " if ($x) then return value $x; }; { p(); }", true));
    }

    @Test
    public void lexicalErrorPosition() throws Exception {
        lex("1 +\n  \"a &bad; b\"", false);
        // The lexer records the error in the recovery state and keeps going, so lex returns
        // normally.
        XQueryException e = m_state.getRecoveryState().getExceptions().get(0);
        XQuerySourceLocation at = new XQuerySourceLocation();
        at.setLineColumn(2, 6);
        assertEquals(at, e.getSourceLocation());
    }
}
