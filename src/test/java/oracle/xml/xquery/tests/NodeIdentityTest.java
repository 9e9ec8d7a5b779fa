/*
 * Checks node identity through XTest. It covers axis navigation over a small document; union,
 * intersect and except, which drop duplicates; is, << and >> across two documents with the same
 * text; base-uri and generate-id; updates applied before fn:put writes a document; and the
 * -Dtimeout limit. Each doc() call names a file that write put in the temporary folder, and read
 * loads fn:put output back from there.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Node identity: axes, node comparisons and set operators, base-uri and generate-id, updates
 * to documents written by fn:put, and the timeout, run through XTest.
 */
public class NodeIdentityTest extends XTestCase
{
    private static final String DOC =
        "<r n='r'><a n='a'><c n='c1'/></a><b n='b'><c n='c2'/><d n='d'/></b></r>";

    @Test
    public void axes() throws Exception {
        assertEquals("true 1",
            query("let $a := <a><b/></a> return ($a/b/parent::a is $a, count($a/b/ancestor::*))"));
        String d = write("d.xml", DOC);
        // Trace: the parents of the two c are a and b; their ancestors are r, a and b; d is the
        // only following sibling of a c; the nodes preceding d are a, c1 and c2 (b is its
        // ancestor); d's preceding sibling is c2.
        assertEquals("a b | r a b | d | a c1 c2 | c2 | true r", query("let $d := doc('d.xml')"
            + " return (data($d//c/parent::*/@n), '|', data($d//c/ancestor::*/@n), '|',"
            + " data($d//c/following-sibling::*/@n), '|', data($d//d/preceding::*/@n), '|',"
            + " data($d//d/preceding-sibling::*/@n), '|', root($d//d) is $d,"
            + " data(root(($d//c)[1])/r/@n))"));
        // Reverse axes count from the nearest node: ancestor::*[1] is b, preceding::*[1] is c2,
        // ancestor::*[last()] is r, and ancestor-or-self::*[1] is d itself.
        assertEquals("b c2 c2 r d", query("let $d := doc('d.xml') return for $n in ($d//d/ancestor::*[1],"
            + " $d//d/preceding::*[1], $d//d/preceding-sibling::*[1], $d//d/ancestor::*[last()],"
            + " $d//d/ancestor-or-self::*[1]) return data($n/@n)"));
        // ".=path,document" binds the context item to the parsed file; the ancestors of both c
        // together are a, b, r and the document node, which gives 4.
        assertEquals("4 a b true", run("-q", ".=" + d + ",document",
            write("c.xq", "count(//c/ancestor::node()), data(//c/parent::*/@n), root(//d) is .")));
    }

    @Test
    public void identityAndOrder() throws Exception {
        write("d.xml", DOC);
        write("e.xml", DOC);
        // d.xml and e.xml hold the same text but are separate trees. Unioning their c gives 4,
        // while unioning d's c with itself gives 2, and intersecting across the documents gives 0.
        // Two doc calls on one URI give the same node, yet a in d is not a in e.
        assertEquals("4 2 2 2 4 0 2 true true false true false", query(
            "let $d := doc('d.xml'), $e := doc('e.xml') return (count($d//c | $e//c),"
            + " count($d//c | $d//c), count($d/r/(a|b)), count($d//* intersect $d//b/*),"
            + " count($d//* except $d//c), count($d//c intersect $e//c),"
            + " count(($d//c, $e//c) except $e//c), $d//a << $d//b, $d//b >> $d//a,"
            + " $d//d << $d//a, doc('d.xml')/r/a[1] is doc('d.xml')/r/a[1],"
            + " $d/r/a is $e/r/a)"));
        // An untyped argument, the string value of u, resolves to the same document node as the
        // string URI.
        assertEquals("true", query("doc(<u>d.xml</u>) is doc('d.xml')"));
        // the URI of a collection is resolved whatever its type; XTest serves no collection
        assertTrue(error("-q", write("c.xq", "collection(resolve-uri('d.xml'))"))
            .startsWith("err:FODC0002"));
    }

    @Test
    public void baseUriAndGenerateId() throws Exception {
        String d = write("d.xml", DOC);
        // base-uri gives the file URI of d.xml; generate-id is the same for one node reached by
        // two doc calls and differs between distinct nodes.
        assertEquals(new File(d).toURI() + " true false", query(
            "let $d := doc('d.xml') return (base-uri(($d//c)[1]),"
            + " generate-id($d//a) eq generate-id(doc('d.xml')//a),"
            + " generate-id($d//a) eq generate-id($d//b))"));
    }

    @Test
    public void updatesBeforePut() throws Exception {
        String f = write("f.xml", "<r><a>1</a></r>");
        // out.xml already contains the inserted b, so the insert is applied to the document before
        // fn:put writes it.
        query("insert node <b>2</b> into doc('f.xml')/r, fn:put(doc('f.xml'), 'out.xml')");
        assertEquals("<r><a>1</a><b>2</b></r>", read("out.xml"));
        run("-q", ".=" + f + ",document",
            write("c.xq", "insert node <b>2</b> into ./r, fn:put(., 'out2.xml')"));
        assertEquals("<r><a>1</a><b>2</b></r>", read("out2.xml"));
        // Inserting into the copy after it has been returned from the transform produces no output
        // and no error.
        assertEquals("", query("let $c := copy $x := <a/> modify () return $x"
            + " return insert node <b/> into $c"));
        // a binds prefix p to urn:1 while each new name uses p with urn:2, so the rename, the
        // inserted attribute and the replacing attribute each fail with XUDY0023.
        String ns = "declare namespace p='urn:2'; copy $x := <a xmlns:p='urn:1'><b/></a> modify ";
        assertTrue(error("-q", write("q1.xq", ns + "rename node $x/b as 'p:c' return $x"))
            .startsWith("err:XUDY0023"));
        assertTrue(error("-q", write("q2.xq", ns + "insert node attribute p:x {1} into $x/b"
            + " return $x")).startsWith("err:XUDY0023"));
        assertTrue(error("-q", write("q3.xq", ns.replace("<b/>", "<b v='0'/>")
            + "replace node $x/b/@v with attribute p:v {1} return $x")).startsWith("err:XUDY0023"));
    }

    @Test
    public void timeoutStopsLongAggregate() throws Exception {
        long start = System.nanoTime();
        String q = write("t.xq", "count(for $i in 1 to 100000, $j in 1 to 1000 return $i * $j)");
        // The loop runs 100 million products, far beyond one second, so the timeout error must
        // arrive well inside the eight-second bound.
        assertTrue(error("-Dtimeout=1", "-q", q).contains("time limit of 1 seconds"));
        assertTrue(System.nanoTime() - start < 8000000000L);
    }

    /** Quantifiers and recursive functions stop at the timeout too; a short query is left alone. */
    @Test
    public void timeoutStopsQuantifierAndRecursion() throws Exception {
        String fib = "declare function local:fib($n) { if ($n lt 2) then $n"
                     + " else local:fib($n - 1) + local:fib($n - 2) }; ";
        // Both queries outlast one second: a hundred million quantifier tests, and fib(30) with
        // over a million recursive calls.
        for (String q : new String[] { "every $i in 1 to 100000000 satisfies $i gt 0", fib + "local:fib(30)" }) {
            long start = System.nanoTime();
            assertTrue(q, error("-Dtimeout=1", "-q", write("t.xq", q)).contains("time limit of 1 seconds"));
            assertTrue(q, System.nanoTime() - start < 5000000000L);
        }
        // Under a five-second limit the short queries finish: fib(10) is 55, and 9 gt 8 makes the
        // some expression true.
        assertEquals("55 true", run("-Dtimeout=5", "-q", write("t.xq", fib + "local:fib(10), some $i in 1 to 9 satisfies $i gt 8")));
    }

    private String read(String name) throws Exception {
        // Trimming makes the comparison ignore whitespace around the written document.
        return new String(Files.readAllBytes(new File(m_tmp.getRoot(), name).toPath()),
                          StandardCharsets.UTF_8).trim();
    }
}
