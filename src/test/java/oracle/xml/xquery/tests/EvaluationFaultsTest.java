/*
 * Each test runs a query through the inherited helpers. It then compares the space-joined
 * serialization, checks the error code at the start of error's output, or counts lines written to
 * the captured standard error.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Queries run through XTest whose evaluation once went wrong: casts, order keys, conditions,
 * argument types, wildcards, the number of times a query or a global variable runs, cloned plans
 * and the scripting forms outside scripting.
 */
public class EvaluationFaultsTest extends XTestCase
{
    @Test
    public void castsAtomizeNodes() throws Exception {
        // Nodes are atomized before casting: <a>5</a> gives 5 + 1 = 6, and @v gives 7. castable is
        // true for "1" and false for "x".
        assertEquals("6 7 2020-01-02 true false",
                     query("let $e := <e v=\"7\"/> return (xs:integer(<a>5</a>) + 1, $e/@v cast as xs:integer,"
                           + " xs:date(<d>2020-01-02</d>), <a>1</a> castable as xs:integer,"
                           + " <a>x</a> castable as xs:integer)"));
    }

    @Test
    public void castTypeIsFollowedByOperators() throws Exception {
        // The cast binds tighter than + and *, so "1" cast as xs:integer + 1 gives 2 and "2" times
        // 3 gives 6. The "?" occurrence indicator needs parentheses.
        assertEquals("2 6 2 true true", query("\"1\" cast as xs:integer + 1, \"2\" cast as xs:integer * 3,"
                                              + " (\"1\" cast as xs:integer?) * 2, (1, 2) instance of xs:integer+,"
                                              + " () instance of xs:integer*"));
    }

    @Test
    public void qnameCastResolvesPrefixStatically() throws Exception {
        // Prefixes in the xs:QName string are resolved against statically known namespaces: xs is
        // predeclared and p is declared in the prolog.
        assertEquals("xs:int<p:a xmlns:p=\"urn:p\"/>",
                     query("declare namespace p=\"urn:p\"; (xs:QName(\"xs:int\"), element {xs:QName(\"p:a\")} {})"));
        // The undeclared prefix q fails with FONS0004.
        assertTrue(error("-q", write("q.xq", "xs:QName(\"q:a\")")).startsWith("err:FONS0004"));
        // An unprefixed name takes the default element namespace.
        assertEquals("urn:d", query("declare default element namespace \"urn:d\"; namespace-uri-from-QName(xs:QName(\"a\"))"));
    }

    @Test
    public void orderByAtomizesNodeKeys() throws Exception {
        // The first loop sorts by @t and yields the atomics "a b c". The second sorts the i texts
        // descending, giving text nodes z, y and x. Text nodes are serialized with no spaces, so
        // the result reads "czyx".
        assertEquals("a b czyx", query("let $d := <d><b t=\"b\"><i>y</i></b><b t=\"a\"><i>z</i></b><b t=\"c\"><i>x</i></b></d>"
                                        + " return (for $b in $d/b order by $b/@t return data($b/@t),"
                                        + " for $b in $d/b order by $b/i descending return $b/i/text())"));
    }

    @Test
    public void ifTakesEffectiveBooleanValue() throws Exception {
        // 0 is false and 1 is true. A sequence whose first item is a node is true even though 0
        // follows.
        assertEquals("n y y", query("(for $c in (0, 1) return if ($c) then \"y\" else \"n\","
                                    + " if ((<a/>, 0)) then \"y\" else \"n\")"));
        // A sequence of two numbers has no effective boolean value, so FORG0006 is raised.
        assertTrue(error("-q", write("q.xq", "if ((1, 2)) then 1 else 0")).startsWith("err:FORG0006"));
    }

    @Test
    public void builtInFunctionsCheckArgumentTypes() throws Exception {
        // Comparing a node with a number by identity, and passing a two-item sequence where one
        // string is expected, each give XPTY0004.
        for (String q : new String[] { "<a/> is 1", "matches((\"a\", \"b\"), \"a\")", "concat((\"a\", \"b\"), \"c\")" }) {
            assertTrue(q, error("-q", write("q.xq", q)).startsWith("err:XPTY0004"));
        }
        // Node arguments are atomized: matches sees "abc" and concat joins "a", "c" and "1".
        assertEquals("true ac1", query("(matches(<a>abc</a>, \"b\"), concat(\"a\", <b>c</b>, 1))"));
    }

    @Test
    public void wildcardNameTests() throws Exception {
        // *:a matches a and x:a, and x:* matches x:a and x:b. The attribute tests match two each:
        // @*:a gives a and x:a, @x:* gives x:b and x:a. All 4 children and all 3 attributes are
        // counted.
        assertEquals("2 2 2 2 4 3", query("declare namespace x=\"u\"; let $e := <e a=\"1\" x:b=\"2\" x:a=\"3\"><a/><x:a/><x:b/><c/></e>"
                                          + " return (count($e/*:a), count($e/x:*), count($e/@*:a), count($e/@x:*), count($e/*), count($e/@*))"));
    }

    @Test
    public void queryRunsOncePerExecution() throws Exception {
        // The target is a file URI in the temporary folder.
        String out = new java.io.File(m_tmp.getRoot(), "out.xml").toURI().toString();
        run("-q", write("q.xq", "put(<a/>, \"" + out + "\")"));
        // A split limit of -1 keeps trailing empty pieces, so pieces minus one is the number of
        // occurrences. Exactly one put trace line is expected.
        assertEquals(1, m_err.toString("UTF-8").split("XTest fn:put ->", -1).length - 1);
    }

    @Test
    public void globalIsEvaluatedOncePerExecution() throws Exception {
        write("m.xq", "module namespace m = \"urn:m\"; declare variable $m:n := <y/>; "
                      + "declare function m:n() { $m:n };");
        // Identity with $n and $m:n holds only if each global is built once. local:g() + local:g()
        // gives 2.
        assertEquals("true true 2", query("import module namespace m = \"urn:m\" at \"m.xq\"; "
                                          + "declare variable $n := <x/>; declare variable $g := trace(1, \"g\"); "
                                          + "declare function local:f() { $n }; declare function local:g() { $g }; "
                                          + "(local:f() is $n, m:n() is $m:n, local:g() + local:g())"));
        // trace on $g runs once, so "g: 1" appears a single time on stderr.
        assertEquals(1, m_err.toString("UTF-8").split("g: 1", -1).length - 1);
    }

    @Test
    public void clonedConstructorReadsItsBoundVariable() throws Exception {
        // With statement cloning on, each constructor must still read its own bound variable.
        assertEquals("<a>1</a><b/>", run("-q", "-Dld.stmt.clone=true",
                                         write("q.xq", "let $e := <e><a>1</a></e> return ($e/(document { a }), for $x in <b/> return document { $x })")));
    }

    @Test
    public void evalAndExitOnlyInScripting() throws Exception {
        // Outside the scripting profile, eval and exit are syntax errors, XPST0003.
        for (String q : new String[] { "eval { \"1 + 1\" }", "exit returning 1" }) {
            assertTrue(q, error("-q", write("q.xq", q)).startsWith("err:XPST0003"));
        }
    }

    @Test
    public void computedElementNameIsAtomized() throws Exception {
        // Backslashes become slashes so the path works inside a doc() URI. The name attribute is
        // atomized to its value.
        String doc = write("fields.xml", "<rec><field name=\"first\">Ann</field><field name=\"last\">Lee</field></rec>");
        assertEquals("<first>Ann</first><last>Lee</last>",
                     query("for $f in doc(\"" + doc.replace('\\', '/') + "\")//field return element { $f/@name } { string($f) }"));
        // An empty name and a two-item name both give XPTY0004.
        for (String q : new String[] { "element { () } {}", "element { (\"a\", \"b\") } {}" }) {
            assertTrue(q, error("-q", write("q.xq", q)).startsWith("err:XPTY0004"));
        }
    }

    @Test
    public void kindTestsWithATypeMatchInPathSteps() throws Exception {
        String doc = write("books.xml", "<books><book/><book/><other/></books>").replace('\\', '/');
        // element(*, xs:untyped) matches books, both book elements and other, so 4. xs:untyped
        // derives from xs:anyType, so the book test gives 2. The document element is books, not
        // other, so that test gives 0.
        assertEquals("4 2 1 0 1", query("let $d := doc(\"" + doc + "\") return (count($d//element(*, xs:untyped)),"
                                        + " count($d//element(book, xs:anyType)), count(<a x=\"1\"/>//attribute(*, xs:untypedAtomic)),"
                                        + " count($d/self::document-node(element(other))), count($d/self::document-node(element(books))))"));
    }
}
