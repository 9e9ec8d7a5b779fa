/*
 * Checks the syntax trees the parser builds for modules, expressions, paths, constructors, update
 * and scripting forms and XQSE statements, and where syntax errors are reported under each
 * language profile. parse sets the profile on a new context, lexes through a shared state and
 * calls the XQSE or the query entry rule. tree prints a node as (TYPE child ...), so a whole tree
 * compares as one string. module and body require a parse without errors. error requires a null
 * tree, exactly one error, and that error equal to the invalid-expression constant, and it returns
 * that error so the test can check its location.
 */
package oracle.xml.xquery.compiler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.antlr.runtime.CommonTokenStream;
import org.junit.Test;

import oracle.xml.xquery.compiler.LanguageProfile;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.xdbc.Context;

public class XQueryParserTest
{
    /** Node types printed with their text. */
    private static final Set<Integer> WITH_TEXT = new HashSet<Integer>(Arrays.asList(
        XQueryParser.QNAME, XQueryParser.FUNCTION_NAME, XQueryParser.STRING_LITERAL,
        XQueryParser.INTEGER_LITERAL, XQueryParser.CHAR, XQueryParser.CHAR_REF,
        XQueryParser.PRAGMA_CONTENT, XQueryParser.DIR_COMMENT_CONSTRUCTOR,
        XQueryParser.DIR_PI_CONSTRUCTOR, XQueryParser.CDATA_SECTION, XQueryParser.NCNAME_STAR,
        XQueryParser.STAR_NCNAME));

    /**
     * State of the last parse; error reads the recorded exceptions from it.
     */
    private XQueryRecognizerSharedState m_state;

    /**
     * The language profile on the context decides which forms are accepted, for example XPATH
     * rejects let and direct constructors.
     */
    private XQueryParserBase.Result parse(String query, LanguageProfile profile, boolean xqse)
        throws Exception
    {
        Context ctx = new Context();
        ctx.setLanguageProfile(profile);
        m_state = new XQueryRecognizerSharedState(ctx, xqse);
        XQueryParser parser = new XQueryParser(
            new CommonTokenStream(new XQueryLexer(new StringReader(query), m_state)));
        // The xqse flag picks both the lexer mode and the entry rule, so the two always agree in
        // this helper.
        return xqse ? parser.parseXQSE() : parser.parseQuery();
    }

    /** The tree as (TYPE child ...), with names, literals and characters as TYPE[text]. */
    private static String tree(XQueryAST t)
    {
        StringBuilder sb = new StringBuilder();
        // A nil node is a list root with no token of its own, so it prints only its children,
        // separated by spaces and without parentheses.
        if (!t.isNil()) {
            sb.append(XQueryParser.tokenNames[t.getType()]);
            if (WITH_TEXT.contains(t.getType()))
                sb.append('[').append(t.getText()).append(']');
        }
        for (XQueryAST c : t.getChildren())
            sb.append(sb.length() == 0 ? "" : " ").append(tree(c));
        // A leaf prints bare, for example INTEGER_LITERAL[1]; a node with children prints in
        // parentheses with its operator as the first child, so 1 - 2 gives (ADDITIVE_EXPR MINUS
        // INTEGER_LITERAL[1] INTEGER_LITERAL[2]).
        return t.isNil() || t.getChildCount() == 0 ? sb.toString() : "(" + sb + ")";
    }

    private String module(String query, LanguageProfile profile) throws Exception
    {
        // A parse that recovered from errors may still return a tree, so the error count is
        // checked before the tree is compared.
        XQueryParserBase.Result r = parse(query, profile, false);
        assertEquals(0, r.getErrorCount());
        return tree(r.getAST());
    }

    /** The expressions of the query body. */
    private String body(String query) throws Exception
    {
        // Takes the first child three times: MAIN_MODULE, then the query body, then its expression
        // list. That path fits only a query with no version declaration or prolog, and the type
        // assertion guards the shape.
        XQueryAST exprList = parse(query, LanguageProfile.XQUERY, false).getAST()
            .getChild(0).getChild(0).getChild(0);
        assertEquals(XQueryParser.EXPR_LIST, exprList.getType());
        // Strips the outer (EXPR_LIST ...), leaving the top-level expressions separated by spaces.
        return tree(exprList).replaceFirst("^\\(EXPR_LIST (.*)\\)$", "$1");
    }

    /** The one syntax error of the query. */
    private XQueryException error(String query) throws Exception
    {
        // Uses the plain XQuery profile, the one most tests parse under.
        return error(query, LanguageProfile.XQUERY);
    }

    private XQueryException error(String query, LanguageProfile profile) throws Exception
    {
        XQueryParserBase.Result r = parse(query, profile, false);
        // On a syntax error the parser returns no tree at all, not a partial one.
        assertNull(r.getAST());
        assertEquals(1, r.getErrorCount());
        XQueryException e = m_state.getRecoveryState().getExceptions().get(0);
        // Compares the recorded exception with the INVAL_EXPR constant through equals, so every
        // syntax error in these tests must match that constant.
        assertEquals(XQueryStaticException.INVAL_EXPR, e);
        return e;
    }

    private static XQuerySourceLocation at(int line, int column)
    {
        XQuerySourceLocation l = new XQuerySourceLocation();
        // Lines and columns count from 1; in <a><b></a></b>, column 9 is the a of the mismatched
        // end tag.
        l.setLineColumn(line, column);
        return l;
    }

    @Test
    public void modulesAndProlog() throws Exception
    {
        // The version declaration sits beside MAIN_MODULE under MODULE. A parameter without a type
        // gets no TYPE_DECLARATION, item() becomes ITEM_TYPE, empty-sequence() becomes
        // (SEQUENCE_TYPE EMPTY), and external takes the place of a body.
        assertEquals("(MODULE (VERSION_DECL VERSION STRING_LITERAL[3.0]) (MAIN_MODULE (PROLOG"
            + " (NAMESPACE_DECL QNAME[p] STRING_LITERAL[u])"
            + " (SCHEMA_IMPORT QNAME[s] STRING_LITERAL[urn:s] STRING_LITERAL[a.xsd])"
            + " (VAR_DECL (ANNOTATION QNAME[private]) (VAR_REF QNAME[v])"
            + " (TYPE_DECLARATION (SEQUENCE_TYPE QNAME[xs:integer] OI_STAR)) INTEGER_LITERAL[1])"
            + " (FUNCTION_DECL FUNCTION_NAME[p:f] (PARAM_LIST (PARAM (VAR_REF QNAME[a]))"
            + " (PARAM (VAR_REF QNAME[b]) (TYPE_DECLARATION (SEQUENCE_TYPE ITEM_TYPE))))"
            + " (SEQUENCE_TYPE EMPTY) EXTERNAL)"
            + " (OPTION_DECL QNAME[p:o] STRING_LITERAL[x]))"
            + " (QUERY_BODY (EXPR_LIST (VAR_REF QNAME[v])))))",
            module("xquery version '3.0'; declare namespace p = 'u';"
                   + " import schema namespace s = 'urn:s' at 'a.xsd';"
                   + " declare %private variable $v as xs:integer* := 1;"
                   + " declare function p:f($a, $b as item()) as empty-sequence() external;"
                   + " declare option p:o 'x'; $v", LanguageProfile.XQUERY));
        // A library module holds MODULE_DECL and a prolog but no query body; the updating keyword
        // becomes an UPDATING child after the function name.
        assertEquals("(MODULE (LIBRARY_MODULE (MODULE_DECL QNAME[m] STRING_LITERAL[urn:m]) (PROLOG"
            + " (FUNCTION_DECL FUNCTION_NAME[m:u] UPDATING (PARAM_LIST (PARAM (VAR_REF QNAME[n])))"
            + " (ENCLOSED_EXPR (EXPR_LIST (DELETE_EXPR (VAR_REF QNAME[n]))))))))",
            module("module namespace m = 'urn:m'; declare updating function m:u($n) { delete node $n };",
                   LanguageProfile.XQUERY));
        // a setter after a declaration
        assertEquals(2, error("declare variable $x := 1;\ndeclare namespace p = 'u'; 1")
                     .getSourceLocation().line());
    }

    @Test
    public void expressions() throws Exception
    {
        // Two for bindings share one FOR_CLAUSE with a FOR_CLAUSE_EXPR each, the positional
        // variable gets its own POSITIONAL_VAR, and group by $g := $x keeps both variables in one
        // GROUPING_SPEC.
        assertEquals("(FLWOR_EXPR (FOR_CLAUSE (FOR_CLAUSE_EXPR (VAR_REF QNAME[x])"
            + " (POSITIONAL_VAR (VAR_REF QNAME[i])) (VAR_REF QNAME[s]))"
            + " (FOR_CLAUSE_EXPR (VAR_REF QNAME[y]) INTEGER_LITERAL[2]))"
            + " (LET_CLAUSE (LET_CLAUSE_ASSIGNMENT (VAR_REF QNAME[z])"
            + " (TYPE_DECLARATION (SEQUENCE_TYPE QNAME[xs:int])) INTEGER_LITERAL[3]))"
            + " (WHERE_CLAUSE (VAR_REF QNAME[x]))"
            + " (GROUP_BY_CLAUSE (GROUPING_SPEC (VAR_REF QNAME[g]) (VAR_REF QNAME[x])))"
            + " (ORDER_BY_CLAUSE (ORDER_SPEC_LIST (ORDER_SPEC (VAR_REF QNAME[g])"
            + " (ORDER_MODIFIER DESCENDING LEAST))))"
            + " (RETURN_CLAUSE (PARENTHESIZED_EXPR (EXPR_LIST (VAR_REF QNAME[x]) (VAR_REF QNAME[y])))))",
            body("for $x at $i in $s, $y in 2 let $z as xs:int := 3 where $x group by $g := $x"
                 + " order by $g descending empty least return ($x, $y)"));
        // Two switch cases that share a return sit in one SWITCH_CLAUSE. The typeswitch default
        // variable $d comes before its RETURN_CLAUSE, and the catch alternatives err:E | * become
        // two NAME_TESTs followed by CATCH_VARS.
        assertEquals("(QUANTIFIED_EXPR SOME (QUANTIFIED_EXPR_LIST (VAR_REF QNAME[x]) INTEGER_LITERAL[1])"
            + " (VAR_REF QNAME[x]))"
            + " (IF_EXPR (EXPR_LIST INTEGER_LITERAL[1]) INTEGER_LITERAL[2] INTEGER_LITERAL[3])"
            + " (SWITCH_EXPR (EXPR_LIST (VAR_REF QNAME[a])) (SWITCH_CLAUSE_LIST (SWITCH_CLAUSE"
            + " (SWITCH_CASE INTEGER_LITERAL[1]) (SWITCH_CASE INTEGER_LITERAL[2])"
            + " (RETURN_CLAUSE STRING_LITERAL[x]))) (RETURN_CLAUSE STRING_LITERAL[y]))"
            + " (TYPESWITCH_EXPR (EXPR_LIST (VAR_REF QNAME[a])) (CASE_CLAUSE_LIST (CASE_CLAUSE"
            + " (VAR_REF QNAME[e]) (SEQUENCE_TYPE ELEMENT_TEST_TYPE) (RETURN_CLAUSE INTEGER_LITERAL[1])))"
            + " (VAR_REF QNAME[d]) (RETURN_CLAUSE INTEGER_LITERAL[2]))"
            + " (TRY_CATCH_EXPR (EXPR_LIST INTEGER_LITERAL[1]) (CATCH_CLAUSE (NAME_TEST QNAME[err:E])"
            + " (NAME_TEST WILDCARD) (CATCH_VARS (VAR_REF QNAME[c])) (EXPR_LIST INTEGER_LITERAL[2])))",
            body("some $x in 1 satisfies $x, if (1) then 2 else 3,"
                 + " switch ($a) case 1 case 2 return 'x' default return 'y',"
                 + " typeswitch ($a) case $e as element() return 1 default $d return 2,"
                 + " try { 1 } catch err:E | * ($c) { 2 }"));
        // precedence, left nesting, operator as first child
        assertEquals("(STRING_CONCAT_EXPR (ADDITIVE_EXPR MINUS (ADDITIVE_EXPR MINUS INTEGER_LITERAL[1]"
            + " INTEGER_LITERAL[2]) (MULTIPLICATIVE_EXPR STAR INTEGER_LITERAL[3] INTEGER_LITERAL[4]))"
            + " STRING_LITERAL[a\"b])"
            + " (RANGE_EXPR (UNARY_EXPR MINUS PLUS INTEGER_LITERAL[1]) INTEGER_LITERAL[2])"
            + " (OR_EXPR (COMPARISON_EXPR EQ INTEGER_LITERAL[1] INTEGER_LITERAL[2])"
            + " (AND_EXPR (COMPARISON_EXPR EQUAL INTEGER_LITERAL[3] INTEGER_LITERAL[4])"
            + " (COMPARISON_EXPR IS (VAR_REF QNAME[a]) (VAR_REF QNAME[b]))))"
            + " (INSTANCE_OF_EXPR (VAR_REF QNAME[a]) (SEQUENCE_TYPE (ELEMENT_TEST_TYPE WILDCARD"
            + " QNAME[t] OI_QUESTION) OI_PLUS))"
            + " (CAST_EXPR (VAR_REF QNAME[a]) (SINGLE_TYPE QNAME[xs:int] OI_QUESTION))"
            + " (EXTENSION_EXPR (NEW_PRAGMA QNAME[p:x] PRAGMA_CONTENT[c ]) (EXPR_LIST INTEGER_LITERAL[1]))"
            + " (VALIDATE_EXPR STRICT (EXPR_LIST INTEGER_LITERAL[2]))",
            body("1 - 2 - 3 * 4 || \"a\"\"b\", -+1 to 2, 1 eq 2 or 3 = 4 and $a is $b,"
                 + " $a instance of element(*, t?)+, $a cast as xs:int?, (# p:x c #) { 1 },"
                 + " validate strict { 2 }"));
        // the token range of a node covers its source
        XQueryAST plus = parse("($x + 2)", LanguageProfile.XQUERY, false).getAST()
            .getChild(0).getChild(0).getChild(0).getChild(0).getChild(0).getChild(0);
        // The plus node is six first children down: MAIN_MODULE, QUERY_BODY, EXPR_LIST,
        // PARENTHESIZED_EXPR, its EXPR_LIST, then ADDITIVE_EXPR. getXQuery returns the source from
        // its first token to its last, so the parentheses are left out.
        assertEquals("$x + 2", plus.getXQuery());
    }

    @Test
    public void pathsAndConstructors() throws Exception
    {
        // Each / or // after the first step wraps the next step as its child under
        // RELATIVE_PATH_EXPR. A step with predicates becomes an AXIS_STEP holding the step and a
        // PREDICATE_LIST, and a lone / is PATH_EXPR SLASH with no step.
        assertEquals("(PATH_EXPR SLASH (RELATIVE_PATH_EXPR (ABBREV_FORWARD_STEP (NAME_TEST QNAME[a]))"
            + " (SLASH_SLASH (AXIS_STEP (ABBREV_FORWARD_STEP (NAME_TEST QNAME[b]))"
            + " (PREDICATE_LIST (PREDICATE (EXPR_LIST INTEGER_LITERAL[1])))))"
            + " (SLASH (ABBREV_FORWARD_STEP AT_SIGN (NAME_TEST QNAME[c])))))"
            + " (PATH_EXPR SLASH)"
            + " (RELATIVE_PATH_EXPR CHILD_AXIS (NAME_TEST QNAME[e]) (SLASH (AXIS_STEP ABBREV_REVERSE_STEP"
            + " (PREDICATE_LIST (PREDICATE (EXPR_LIST INTEGER_LITERAL[2]))))))"
            + " (RELATIVE_PATH_EXPR (VAR_REF QNAME[v]) (SLASH (ABBREV_FORWARD_STEP TEXT_TEST)))"
            + " (SIMPLE_MAPPING (FUNCTION_CALL FUNCTION_NAME[f] (EXPR_LIST (VAR_REF QNAME[v])))"
            + " (FUNCTION_CALL FUNCTION_NAME[string]))"
            + " (RELATIVE_PATH_EXPR (ABBREV_FORWARD_STEP (NAME_TEST NCNAME_STAR[p:*]))"
            + " (SLASH (ABBREV_FORWARD_STEP (NAME_TEST STAR_NCNAME[*:l]))))"
            + " (FILTER_EXPR (VAR_REF QNAME[v]) (PREDICATE_LIST (PREDICATE (EXPR_LIST CONTEXT_ITEM_EXPR))))",
            body("/a//b[1]/@c, /, child::e/..[2], $v/text(), f($v)!string(), p:*/*:l, $v[.]"));
        // namespace attributes first, characters grouped
        assertEquals("(DIR_ELEM_CONSTRUCTOR QNAME[a] (DIR_ATTRIBUTE_LIST"
            + " (DIR_ATTRIBUTE_NAMESPACE QNAME[xmlns:p] (DIR_ATTR_VALUE (CHAR_SEQ CHAR[u])))"
            + " (DIR_ATTRIBUTE QNAME[b] (DIR_ATTR_VALUE (CHAR_SEQ CHAR[x])"
            + " (ENCLOSED_EXPR (EXPR_LIST INTEGER_LITERAL[1])) (CHAR_SEQ CHAR[y]))))"
            + " (DIR_ELEM_CONTENT (CHAR_SEQ CHAR[t] CHAR[<] CHAR_REF[A])"
            + " (ENCLOSED_EXPR (EXPR_LIST INTEGER_LITERAL[2])) (DIR_ELEM_CONSTRUCTOR QNAME[c])"
            + " DIR_COMMENT_CONSTRUCTOR[<!--k-->] DIR_PI_CONSTRUCTOR[<?pi v?>]"
            + " CDATA_SECTION[<![CDATA[z]]>]) QNAME[a])"
            + " (COMP_ELEM_CONSTRUCTOR QNAME[e] (COMP_ELEM_BODY (EXPR_LIST INTEGER_LITERAL[1])))"
            + " (COMP_ELEM_CONSTRUCTOR (EXPR_LIST STRING_LITERAL[f])) (COMP_ATTR_CONSTRUCTOR QNAME[a])"
            + " (COMP_TEXT_CONSTRUCTOR (EXPR_LIST INTEGER_LITERAL[1]))"
            + " (COMP_COMMENT_CONSTRUCTOR (EXPR_LIST INTEGER_LITERAL[2]))"
            + " (COMP_DOC_CONSTRUCTOR (EXPR_LIST INTEGER_LITERAL[3]))"
            + " (COMP_PI_CONSTRUCTOR QNAME[p] (COMP_PI_BODY (EXPR_LIST STRING_LITERAL[x])))",
            body("<a b='x{1}y' xmlns:p='u'>t&lt;&#65;{2}<c/><!--k--><?pi v?><![CDATA[z]]></a>,"
                 + " element e { 1 }, element { 'f' } { }, attribute a { }, text { 1 }, comment { 2 },"
                 + " document { 3 }, processing-instruction p { 'x' }"));
        // The parser reports the end tag name a at column 9, which does not match the open element
        // b.
        assertEquals(at(1, 9), error("<a><b></a></b>").getSourceLocation());
    }

    @Test
    public void keywordsAsNames() throws Exception
    {
        // Keywords used as names: for as a function local part, if as a parameter and a step, for
        // and let as element names, attribute and element as plain path steps, and return as the
        // name of a computed attribute.
        assertEquals("(MODULE (MAIN_MODULE (PROLOG (FUNCTION_DECL FUNCTION_NAME[local:for]"
            + " (PARAM_LIST (PARAM (VAR_REF QNAME[if]))) (ENCLOSED_EXPR (EXPR_LIST (VAR_REF QNAME[if])))))"
            + " (QUERY_BODY (EXPR_LIST (RELATIVE_PATH_EXPR (DIR_ELEM_CONSTRUCTOR QNAME[for]"
            + " (DIR_ELEM_CONTENT (DIR_ELEM_CONSTRUCTOR QNAME[let])) QNAME[for])"
            + " (SLASH (ABBREV_FORWARD_STEP (NAME_TEST QNAME[if]))))"
            + " (FUNCTION_CALL FUNCTION_NAME[local:for] (EXPR_LIST (RELATIVE_PATH_EXPR"
            + " (ABBREV_FORWARD_STEP (NAME_TEST QNAME[attribute]))"
            + " (SLASH (ABBREV_FORWARD_STEP (NAME_TEST QNAME[element]))))))"
            + " (COMP_ATTR_CONSTRUCTOR QNAME[return] (EXPR_LIST (VAR_REF QNAME[return])))))))",
            module("declare function local:for($if) { $if }; <for><let/></for>/if,"
                   + " local:for(attribute/element), attribute return { $return }", LanguageProfile.XQUERY));
    }

    @Test
    public void updateAndScripting() throws Exception
    {
        // insert keeps AFTER between its source and target, replace value of marks VALUE, and the
        // empty () of modify stays as a PARENTHESIZED_EXPR with no children.
        assertEquals("(INSERT_EXPR (DIR_ELEM_CONSTRUCTOR QNAME[a]) AFTER (VAR_REF QNAME[x]))"
            + " (REPLACE_EXPR VALUE (VAR_REF QNAME[y]) (VAR_REF QNAME[z]))"
            + " (RENAME_EXPR (VAR_REF QNAME[q]) STRING_LITERAL[n])"
            + " (TRANSFORM_EXPR (COPY_ASSIGN (VAR_REF QNAME[c]) (VAR_REF QNAME[d]))"
            + " PARENTHESIZED_EXPR (VAR_REF QNAME[c]))",
            body("insert node <a/> after $x, replace value of node $y with $z, rename node $q as 'n',"
                 + " copy $c := $d modify () return $c"));
        // Under the scripting profile, block declarations go in BLOCK_VAR_DECLS, and statements
        // separated by semicolons are grouped as an APPLY_EXPR of EXPR_LISTs. Here the main body
        // ends with a semicolon, which the plain profile rejects.
        assertEquals("(MODULE (MAIN_MODULE (PROLOG (FUNCTION_DECL FUNCTION_NAME[local:f] SEQUENTIAL"
            + " (BLOCK_EXPR (BLOCK_VAR_DECLS (VAR_REF QNAME[i]) ASSIGN INTEGER_LITERAL[0])"
            + " (APPLY_EXPR (EXPR_LIST (ASSIGN_EXPR (VAR_REF QNAME[i]) INTEGER_LITERAL[1]))"
            + " (EXPR_LIST (EXIT_EXPR (VAR_REF QNAME[i])))))))"
            + " (QUERY_BODY (APPLY_EXPR (EXPR_LIST (BLOCK_EXPR (EXPR_LIST (WHILE_EXPR (VAR_REF QNAME[i])"
            + " (BLOCK_EXPR (EXPR_LIST (FUNCTION_CALL FUNCTION_NAME[local:f])))))))"
            + " (EXPR_LIST INTEGER_LITERAL[1])))))",
            module("declare sequential function local:f() { declare $i := 0; $i := 1; exit returning $i };"
                   + " block { while ($i) { local:f() } }; 1;", LanguageProfile.SCRIPTING_EXTENSION));
        // Parses with the XQUERY profile but the XQSE entry rule. The result root is nil, so tree
        // prints the prolog and the main block side by side with no outer node.
        XQueryParserBase.Result r = parse("declare procedure p($a) { return value $a; };"
            + " { declare $x := 1; set $x := 2; p($x); if ($x) then return value 1;"
            + " iterate $i at $n over (1, 2) { } while (1) { } try { } catch (* into $e) { } }",
            LanguageProfile.XQUERY, true);
        assertEquals("(XQSE_PROLOG (PROCEDURE_DECL FUNCTION_NAME[p] (PARAM_LIST (PARAM (VAR_REF QNAME[a])))"
            + " (BLOCK_STATEMENT (RETURN_STATEMENT (VAR_REF QNAME[a])))))"
            + " (BLOCK_STATEMENT (BLOCK_DECL (VAR_REF QNAME[x]) INTEGER_LITERAL[1])"
            + " (SET_STATEMENT (VAR_REF QNAME[x]) INTEGER_LITERAL[2])"
            + " (FUNCTION_CALL FUNCTION_NAME[p] (EXPR_LIST (VAR_REF QNAME[x])))"
            + " (IF_STATEMENT (EXPR_LIST (VAR_REF QNAME[x])) (RETURN_STATEMENT INTEGER_LITERAL[1]))"
            + " (ITERATE_STATEMENT (VAR_REF QNAME[i]) (POSITIONAL_VAR (VAR_REF QNAME[n]))"
            + " (PARENTHESIZED_EXPR (EXPR_LIST INTEGER_LITERAL[1] INTEGER_LITERAL[2])) BLOCK_STATEMENT)"
            + " (WHILE_STATEMENT INTEGER_LITERAL[1] BLOCK_STATEMENT)"
            + " (TRY_STATEMENT BLOCK_STATEMENT (CATCH_STATEMENT (NAME_TEST WILDCARD) (VAR_REF QNAME[e])"
            + " BLOCK_STATEMENT)))",
            tree(r.getAST()));
    }

    @Test
    public void syntaxErrorAtLineAndColumn() throws Exception
    {
        assertEquals(at(2, 3), error("for $x in (1, 2\n  return $x").getSourceLocation());
        // plain XQuery has no ';' between expressions
        assertEquals(at(1, 2), error("1; 2").getSourceLocation());
    }

    @Test
    public void xpathProfileRejectsXQueryOnlyForms() throws Exception
    {
        // Under XPATH the root is the EXPR_LIST itself, with no MODULE wrapper, and a for without
        // let, together with the || operator, is accepted.
        assertEquals("(EXPR_LIST (FLWOR_EXPR (FOR_CLAUSE (FOR_CLAUSE_EXPR (VAR_REF QNAME[x])"
            + " (PATH_EXPR SLASH (ABBREV_FORWARD_STEP (NAME_TEST QNAME[a])))))"
            + " (RETURN_CLAUSE (STRING_CONCAT_EXPR (VAR_REF QNAME[x]) STRING_LITERAL[b]))))",
            module("for $x in /a return $x || 'b'", LanguageProfile.XPATH));
        // Column 13 is the let keyword, which the XPATH profile does not accept.
        assertEquals(at(1, 13), error("for $x in 1 let $y := $x return $y", LanguageProfile.XPATH)
                     .getSourceLocation());
        // Column 5 is the direct element constructor, which the XPATH profile does not accept.
        assertEquals(at(1, 5), error("(1, <a/>)", LanguageProfile.XPATH).getSourceLocation());
        // Column 8 is the at of a positional variable, which is not accepted under XPATH.
        assertEquals(at(1, 8), error("for $x at $i in 1 return $i", LanguageProfile.XPATH)
                     .getSourceLocation());
        // Column 6 is the try keyword inside the parentheses, which the XPATH profile rejects.
        assertEquals(at(1, 6), error("1 + (try { 1 } catch * { 2 })", LanguageProfile.XPATH)
                     .getSourceLocation());
    }
}
