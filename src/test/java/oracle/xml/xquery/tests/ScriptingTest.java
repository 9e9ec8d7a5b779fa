/*
 * Runs small XQuery programs through XTest's command-line entry with the language-profile system
 * property set, then checks either the printed result or the error message. Most tests go through
 * scripting(), which writes the query to q.xq and selects the SCRIPTING_EXTENSION profile. Error
 * cases call error() with the same arguments so the message text can be inspected. The queries
 * cover blocks, assignment, loops and sequential functions with exit, as well as assignable
 * globals and sequential expressions inside FLWOR clauses. They also cover updates applied between
 * statements, the time limit, eval, and an XQSE main module.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Sequential queries under the scripting profile, chosen with the language-profile property.
 */
public class ScriptingTest extends XTestCase
{
    /**
     * The profile name is appended right after the '=', so each use forms one property definition
     * whose key is the namespaced property name.
     */
    private static final String PROFILE = "-Dhttp://xmlns.oracle.com/xdk/xquery/language-profile=";

    private String scripting(String text) throws Exception {
        // Several tests call this more than once and expect different results, so each write of
        // q.xq must replace the query written before it.
        return run("-q", PROFILE + "SCRIPTING_EXTENSION", write("q.xq", text));
    }

    @Test
    public void unknownProfileNameIsAnError() throws Exception {
        // "SCRIPTING" on its own is not an accepted profile name, and the message must mention
        // both the rejected value and the property.
        String message = error("-q", PROFILE + "SCRIPTING", write("q.xq", "1"));
        assertTrue(message, message.contains("SCRIPTING") && message.contains("language-profile"));
    }

    @Test
    public void blockWithAssignment() throws Exception {
        // $x starts at 1 and set makes it 2, so the block's last expression gives 2 * 10 = 20.
        assertEquals("20", scripting("{ declare $x := 1; set $x := $x + 1; $x * 10 }"));
    }

    @Test
    public void whileLoop() throws Exception {
        // Each pass increments $i and then appends its square. The loop stops once $i reaches 5,
        // leaving 1, 4, 9, 16, 25.
        assertEquals("1 4 9 16 25", scripting("{ declare $i := 0; declare $acc := (); while ($i lt 5) "
            + "{ $i := $i + 1; $acc := ($acc, $i * $i); }; $acc }"));
    }

    @Test
    public void sequentialFunctionExits() throws Exception {
        // With $n = 3 the third pass exits with 3 * 100 = 300. The trailing -1 is never produced,
        // which shows that exit leaves the whole function and not just the loop.
        assertEquals("300", scripting("declare sequential function local:f($n as xs:integer) { "
            + "declare $i := 0; while (true()) { $i := $i + 1; "
            + "if ($i ge $n) then exit returning $i * 100 else (); }; -1 }; local:f(3)"));
    }

    @Test
    public void assignableGlobal() throws Exception {
        assertEquals("6", scripting("declare assignable variable $g := 5; $g := $g + 1; $g"));
        // Two calls double $g from 1 to 2 and then to 4, so the final read of $g sees the
        // function's writes.
        assertEquals("4", scripting("declare assignable variable $g := 1; declare sequential function "
            + "local:bump() { $g := $g * 2; $g }; local:bump(); local:bump(); $g"));
        // A plain declare variable is not assignable, so the same assignment must fail with
        // SXST0007.
        String message = error("-q", PROFILE + "SCRIPTING_EXTENSION",
                               write("q.xq", "declare variable $g := 5; $g := $g + 1; $g"));
        assertTrue(message, message.contains("SXST0007"));
    }

    @Test
    public void forLoopAndTypedAssignment() throws Exception {
        // The return clause assigns once per item, so $s ends as 1 + 2 + 3 + 4 = 10.
        assertEquals("10", scripting("{ declare $s := 0; for $i in 1 to 4 return $s := $s + $i; $s }"));
        // Items 2 and 3 pass the where clause and are ordered 3 then 2, so $p holds their
        // positions 3, 2. Meanwhile $s sums 3 + 2 = 5.
        assertEquals("3 2 5", scripting("{ declare $s := 0; declare $p := for $x at $i in (1, 2, 3) "
            + "where $x ge 2 order by $x descending return { $s := $s + $x; $i }; ($p, $s) }"));
        // Assigning a string to a variable declared xs:integer is a type error.
        String message = error("-q", PROFILE + "SCRIPTING_EXTENSION",
                               write("q.xq", "{ declare $x as xs:integer := 1; $x := \"a\"; $x }"));
        assertTrue(message, message.contains("XPTY0004"));
    }

    @Test
    public void groupByAndTypedDeclarationWithoutValue() throws Exception {
        // Odd items 1 and 3 form key 1 and add 4 to $s. Even items 2 and 4 form key 0 and add 6,
        // giving the running total 10.
        assertEquals("1 4 0 10", scripting("{ declare $s := 0; for $x in (1, 2, 3, 4) group by $k := $x mod 2 "
            + "return { $s := $s + sum($x); ($k, $s) } }"));
        // A typed declaration may omit its initial value, provided a later assignment fits the
        // type.
        assertEquals("3", scripting("{ declare $x as xs:integer; $x := 3; $x }"));
    }

    @Test
    public void sequentialOperandsAndTryCatch() throws Exception {
        String g = "declare assignable variable $s := 0; ";
        // The loop adds 1 + 2 + 3 to $s before the comma's right operand reads it, so only 6 is
        // printed because each block yields nothing.
        assertEquals("6", scripting(g + "for $i in 1 to 3 return { $s := $s + $i; }, $s"));
        // The block sets $s to 5 and yields (1, 2, 3). Item 2 plus $s gives 7, so the left
        // operand's effect is visible to the right one.
        assertEquals("7", scripting(g + "({ $s := 5; (1, 2, 3) })[2] + $s"));
        // Five counted items plus $s = 3 gives 8.
        assertEquals("8", scripting(g + "count({ $s := 3; (1, 2, 3, 4, 5) }) + $s"));
        // The division by zero fails, so the catch runs and sets $s to 2.
        assertEquals("2", scripting(g + "try { $s := 1 div 0; } catch * { $s := 2; }; $s"));
        // Each bump adds 2 and returns the new value, and the following $s reads that same value.
        // Operands therefore run left to right: 2 2 4 4.
        assertEquals("2 2 4 4", scripting(g + "declare sequential function local:bump() { $s := $s + 2; $s };"
                                          + " (local:bump(), $s, local:bump(), $s)"));
    }

    /**
     * Shared prolog for the tests below: two assignable counters plus tick(), which increments $n
     * and returns it through exit returning.
     */
    private static final String TICK = "declare assignable variable $s := 0; declare assignable variable $n := 0; "
        + "declare sequential function local:tick() { $n := $n + 1; exit returning $n; }; ";

    @Test
    public void sequentialForAndLetClauses() throws Exception {
        // The let block runs once per iteration, so $s accumulates 1, then 1 + 2 = 3, then 3 + 3 =
        // 6.
        assertEquals("1 3 6", scripting(TICK + "for $i in 1 to 3 let $x := { $s := $s + $i; $s } return $x"));
        // Each iteration calls tick() once, so the $n read after it equals the value just
        // returned.
        assertEquals("1 1 2 2 3 3", scripting(TICK + "for $i in 1 to 3 let $t := local:tick() return ($t, $n)"));
        // The two lets run in order, giving 1 and 2, and $n ends at 2.
        assertEquals("1 2 2", scripting(TICK + "let $x := local:tick() let $y := local:tick() return ($x, $y, $n)"));
    }

    @Test
    public void unusedSequentialValuesKeepTheirEffects() throws Exception {
        // $x is never used, yet its block still runs each iteration, so $s reads 1, 2, 3.
        assertEquals("1 2 3", scripting(TICK + "for $i in 1 to 3 let $x := { $s := $s + 1; $s } return $s"));
        // Neither declared value is read, but both still call tick(), so $n is 2.
        assertEquals("2", scripting(TICK + "{ declare $x := local:tick(); declare $y := local:tick(); $n }"));
        // The second let uses the first ($x = 10, then 20), so $s ends at 30 while the loop itself
        // yields 1 2.
        assertEquals("1 2 30", scripting(TICK + "(for $i in (1, 2) let $x := $i * 10 "
                                         + "let $y := { $s := $s + $x; $s } return $i), $s"));
        // With empty input, allowing empty binds $x to the empty sequence and the position to 0
        // once, giving "[] 0". One item gives "[1] 1".
        assertEquals("[] 0 | [1] 1", scripting(TICK + "(for $x allowing empty at $i in () "
            + "return ({ $n := 1; concat(\"[\", $x, \"]\") }, $i)), \"|\", (for $x allowing empty at $i in 1 "
            + "return ({ $n := 1; concat(\"[\", $x, \"]\") }, $i))"));
    }

    @Test
    public void sequentialQuantifierOrderAndGroupKeys() throws Exception {
        // All three predicates hold, so each one runs and $s sums to 6.
        assertEquals("true 6", scripting(TICK + "(every $i in (1, 2, 3) satisfies { $s := $s + $i; $s gt 0 }, $s)"));
        // The order-by block runs once per item, which makes three increments. Its keys -1, -2, -3
        // put the items in descending order.
        assertEquals("3 2 1 3", scripting(TICK + "(for $i in 1 to 3 order by { $s := $s + 1; -$i } return $i, $s)"));
        // The let block runs four times before grouping, leaving $s at 4. Keys 0 and 1 each count
        // 2 items.
        assertEquals("2 2 4", scripting(TICK + "for $i in 1 to 4 let $k := { $s := $s + 1; $i mod 2 } group by $k "
                                        + "order by $k return count($i), $s"));
        // The group-key block also runs once per item. Key 1 comes out first here, each key covers
        // 2 items, and $s ends at 4.
        assertEquals("1 2 0 2 4", scripting(TICK + "(for $i in 1 to 4 group by $k := { $s := $s + 1; $i mod 2 } "
                                            + "return ($k, count($i)), $s)"));
        // The second $u shadows the first and takes $s = 1, 2, 3 for $x = 1, 2, 3. The odd group
        // therefore holds 1 3 and the even group holds 2.
        assertEquals("<g>1 3</g><g>2</g>", scripting(TICK + "declare variable $b := 100; for $x in 1 to 3 "
            + "let $u := $b + $x let $u := { $s := $s + 1; $s } group by $k := $x mod 2 return <g>{$u}</g>"));
    }

    @Test
    public void exitReturningConvertsToTheReturnType() throws Exception {
        // A common prefix declaring an xs:integer return type; each query supplies the returned
        // value.
        String f = "declare sequential function local:f() as xs:integer { exit returning ";
        // The returned element is atomized and converted, so the call yields an xs:integer.
        assertEquals("true", scripting(f + "<a>5</a>; }; local:f() instance of xs:integer"));
        // The string "str" cannot become xs:integer, so the conversion fails with XPTY0004.
        String message = error("-q", PROFILE + "SCRIPTING_EXTENSION", write("q.xq", f + "\"str\"; }; local:f()"));
        assertTrue(message, message.contains("XPTY0004"));
    }

    @Test
    public void updatesAreAppliedBeforeTheNextStatement() throws Exception {
        // The insert is applied before the rename runs, so the renamed element comes before the
        // appended <b/>.
        assertEquals("<r><c/><b/></r>", scripting("declare assignable variable $d := <r><a/></r>; "
            + "insert node <b/> into $d; rename node $d/a as \"c\"; $d"));
        // After the replace, $e still holds the original <a/>, now detached, while $d shows <x/>
        // in its place.
        assertEquals("<r><x/></r><a/>", scripting("{ declare $d := <r><a/></r>; declare $e := $d/a; "
            + "replace node $e with <x/>; ($d, $e) }"));
        String d = write("d.xml", "<r><a/></r>");
        // The next statement sees the inserted node through doc(), so the count is 2.
        assertEquals("2", scripting("insert node <b/> into doc(\"d.xml\")/r; count(doc(\"d.xml\")/r/*)"));
        // The file on disk keeps its original content.
        assertEquals("<r><a/></r>", new String(Files.readAllBytes(Paths.get(d)), StandardCharsets.UTF_8));
        // The first iteration's insert is not applied once 1 div 0 fails inside the try, so only
        // <c/> remains.
        assertEquals("<r><c/></r>", scripting("declare assignable variable $d := <r/>; try { for $i in (1, 0) "
            + "return insert node <a>{1 div $i}</a> into $d; } catch * { (); }; insert node <c/> into $d; $d"));
    }

    @Test
    public void variablesKeepSharingTheUpdatedTree() throws Exception {
        // $a and $y keep pointing into $d across the updates: $a's parent is still $d, and the
        // replaced $y is left with no parent.
        assertEquals("<r><a><b/></a><z/><x/></r>true<y/>0", scripting("declare sequential function "
            + "local:add($d as element()) { insert node <x/> into $d; }; declare variable $d := <r><a/><y/></r>; "
            + "declare variable $a := $d/a; declare variable $y := $d/y; insert node <b/> into $a; local:add($d); "
            + "replace node $y with <z/>; ($d, $a/.. is $d, $y, count($y/..))"));
    }

    @Test(timeout = 30000)
    public void timeoutStopsScriptingLoops() throws Exception {
        // This loop never ends on its own, so only the time limit can stop it.
        String loop = "{ declare $i := 0; while (true()) { $i := $i + 1; }; $i }";
        // The loop is run both at top level and as a sequential function body.
        for (String q : new String[] { loop, "declare sequential function local:f() " + loop + "; local:f()" }) {
            // -Dtimeout=1 gives one second, and the 30-second JUnit timeout bounds the test if
            // that limit is not enforced.
            String message = error("-Dtimeout=1", "-q", PROFILE + "SCRIPTING_EXTENSION", write("q.xq", q));
            assertTrue(message, message.contains("time limit of 1 seconds"));
        }
    }

    @Test
    public void eval() throws Exception {
        // The string is compiled at run time with $x bound to 5, which gives 50.
        assertEquals("50", scripting("eval using $x := 5 { \"$x * 10\" }"));
        // A syntax error inside the evaluated string is reported as XPST0003.
        String message = error("-q", PROFILE + "SCRIPTING_EXTENSION", write("q.xq", "eval { \"1 +\" }"));
        assertTrue(message, message.contains("XPST0003"));
    }

    @Test
    public void xqseMainModule() throws Exception {
        // XQSE syntax: a procedure with return value, set, and a block that declares $r without a
        // value.
        String program = write("q.xq", "declare variable $n external;\n"
            + "declare procedure local:p($k) { return value $k * 2; };\n"
            + "{ declare $r, $i := 0; while ($i lt 2) { set $i := $i + 1; }\n"
            + "  set $r := local:p($n + $i);\n"
            + "  if ($r gt 9) then return value \"big\"; else return value \"small\"; }");
        // With n = 4 as xs:integer, the loop leaves $i at 2, local:p(6) returns 12, and 12 > 9
        // gives "big".
        assertEquals("big", run("-q", PROFILE + "XQSE", program, "n=4,xs:integer"));
    }
}
