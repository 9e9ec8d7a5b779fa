/*
 * Runs XQuery text through the whole front end and checks what the compiler returns. A lexer and
 * parser share one recognizer state and build a tree, and the compiler turns that tree into a
 * result that holds error counts, globals, functions and the query body. compile must run before
 * anything reads m_compiler, because each call replaces that field. The error test reads the
 * recovery state from it after the result comes back.
 */
package oracle.xml.xquery.compiler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.junit.Test;

import oracle.xml.xquery.compiler.GeneralFLWGDORExpression;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.xdbc.Context;

/**
 * A query text through lexer, parser and tree parser, in a statement context made in a root
 * context.
 */
public class XQueryCompilerTest
{
    /**
     * Holds the compiler of the last compile call only, so a test can inspect its recovery state
     * once the result is back.
     */
    private XQueryCompiler m_compiler;

    /**
     * Builds a new state, lexer, parser and compiler on every call, so tests share nothing but the
     * m_compiler field.
     */
    private XQueryCompilerBase.Result compile(String query) throws Exception
    {
        // The statement context wraps a new root context; false is the same flag the lexer tests
        // pass for plain XQuery rather than XQSE syntax.
        XQueryRecognizerSharedState state = new XQueryRecognizerSharedState(new Context(new Context()), false);
        XQueryParser parser = new XQueryParser(
            new CommonTokenStream(new XQueryLexer(new StringReader(query), state)));
        parser.setPragmaListener((op, options, annotations) -> { });
        m_compiler = new XQueryCompiler(parser.parseQuery());
        return m_compiler.compileQuery();
    }

    @Test
    public void compilesModuleToExpressions() throws Exception
    {
        XQueryCompilerBase.Result r = compile("declare variable $x as xs:integer := 2;"
            + " declare function local:f($a) { $a * $x };"
            + " for $i in 1 to 3 where $i gt 1 return local:f($i)");
        assertEquals(0, r.getErrorCount());
        assertEquals(1, r.getGlobalVariables().size());
        // local:f must resolve to the predeclared local-functions namespace URI, although the
        // query never declares the local prefix.
        assertEquals("http://www.w3.org/2005/xquery-local-functions",
                     r.getFunctions().get(0).getName().getURI());
        assertTrue(r.getExpression() instanceof GeneralFLWGDORExpression);
        String tree = r.getExpression().toString();
        // The body is checked through its printed form: 1 to 3 becomes op:to, gt becomes
        // op:value-greater-than, and the call keeps the name local:f; the printed tree is also the
        // failure message.
        assertTrue(tree, tree.contains("op:to") && tree.contains("op:value-greater-than")
                   && tree.contains("local:f"));
    }

    @Test
    public void prologErrorsAreReportedAndCompilingGoesOn() throws Exception
    {
        // Three declarations are each repeated and p:y uses an undeclared prefix, so four errors
        // arise, and the compiler must record each one instead of stopping at the first.
        XQueryCompilerBase.Result r = compile("declare revalidation skip; declare revalidation skip;"
            + " declare variable $x := 1; declare variable $x := 2;"
            + " declare function local:f() { 1 }; declare function local:f() { 2 }; p:y");
        List<String> codes = new ArrayList<String>();
        for (XQueryException e : m_compiler.m_recoveryState.getExceptions())
            codes.add(e.getQName().getName());
        // The codes follow source order: duplicate revalidation, duplicate variable, duplicate
        // function, then the unknown prefix in the body.
        assertEquals("[XUST0003, XQST0049, XQST0034, XPST0081]", codes.toString());
        assertEquals(4, r.getErrorCount());
    }
}
