/*
 * Runs updating queries through XTest with no language-profile property, to check that the update
 * facility's rules apply by default. It covers category checks on function bodies, error() as a
 * vacuous branch, fn:put of a parent or root reached upward from an updated node, namespace
 * conflicts on rename, and the timeout. read returns the file untrimmed, so the expected text must
 * match it exactly.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Updating queries run through XTest without a profile property: the category rules of the
 * update facility, fn:put of nodes reached upwards, rename's namespace check and the timeout.
 */
public class UpdateFacilityTest extends XTestCase
{
    @Test
    public void updateFacilityIsTheDefaultProfile() throws Exception {
        // Both branches of the conditional are updating, so the modify clause is valid although
        // one branch never runs; an updating function that declares a return type is rejected with
        // XUST0028.
        assertEquals("<r><a/></r>", query("copy $c := <r/> modify (if (1 = 1) then insert node <a/> into $c"
                                          + " else delete node $c/b) return $c"));
        assertTrue(error("-q", write("u.xq", "declare updating function local:u($n) as element() {"
                                     + " insert node <a/> into $n }; 1")).startsWith("err:XUST0028"));
    }

    @Test
    public void errorIsVacuous() throws Exception {
        // error() is accepted as a branch beside an updating one, and since $c is an r element the
        // default branch never runs.
        assertEquals("<r><a/></r>", query("copy $c := <r/> modify (typeswitch ($c) case element(r) return"
                                          + " insert node <a/> into $c default return error()) return $c"));
    }

    @Test
    public void putOfParentKeepsUpdates() throws Exception {
        write("f.xml", "<r><a>1</a></r>");
        // Both puts receive the r node, reached upward from a, and both files show the inserted n,
        // so the insert is applied before either write.
        query("let $a := doc('f.xml')/r/a return (insert node <n/> into $a/.., fn:put($a/.., 'p.xml'),"
              + " fn:put(root($a), 'd.xml'))");
        assertEquals("<r><a>1</a><n/></r>", read("p.xml"));
        assertEquals("<r><a>1</a><n/></r>", read("d.xml"));
    }

    @Test
    public void renameWithoutPrefixChecksDefaultNamespace() throws Exception {
        // r puts a in default namespace urn:d. Renaming a to an unprefixed string fails with
        // XUDY0023, while a QName in urn:d succeeds and keeps the namespace.
        String c = "copy $c := <r xmlns=\"urn:d\"><a/></r> modify rename node $c/*:a as ";
        assertTrue(error("-q", write("r.xq", c + "\"b\" return $c")).startsWith("err:XUDY0023"));
        assertEquals("<r xmlns=\"urn:d\"><b/></r>", query(c + "QName(\"urn:d\", \"b\") return $c"));
    }

    @Test
    public void functionBodiesAreCategoryChecked() throws Exception {
        String doc = write("f.xml", "<r/>");
        // A function not declared updating whose body inserts fails with XUST0001, and an updating
        // function whose body is not updating fails with XUST0002.
        assertTrue(error("-q", ".=" + doc + ",document", write("f.xq", "declare function local:f($d)"
                         + " { insert node <z/> into $d/r }; local:f(.), 1")).startsWith("err:XUST0001"));
        assertTrue(error("-q", write("u.xq", "declare updating function local:u($n) { 1 }; local:u(1)"))
                   .startsWith("err:XUST0002"));
        // Under scripting, assignments inside a simple function are also rejected with XUST0001.
        assertTrue(error("-q", "-Dhttp://xmlns.oracle.com/xdk/xquery/language-profile=SCRIPTING_EXTENSION",
                         write("s.xq", "declare function local:f() { { declare $x := 1; $x := $x + 1; $x } };"
                               + " local:f()")).startsWith("err:XUST0001"));
    }

    @Test
    public void timeoutStopsUpdatingLoop() throws Exception {
        long start = System.nanoTime();
        // Three hundred thousand inserts into one copy run past one second; the timeout error must
        // arrive within five seconds.
        String q = write("t.xq", "copy $c := <r/> modify (for $i in 1 to 300000 return insert node <a/> into $c)"
                         + " return count($c/a)");
        assertTrue(error("-Dtimeout=1", "-q", q).contains("time limit of 1 seconds"));
        assertTrue(System.nanoTime() - start < 5000000000L);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(m_tmp.getRoot(), name).toPath()),
                          StandardCharsets.UTF_8);
    }
}
