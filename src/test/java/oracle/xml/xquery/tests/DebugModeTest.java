/*
 * Each test writes a query to a temporary file and runs XTest with the debug-mode option, feeding
 * debugger commands through a replaced standard input. It then checks the whole transcript or
 * parts of it. The transcript starts with a "Debugging" line, and each "(debug) " prompt is
 * followed by the response to the next command. The query's result comes after the last prompt.
 * The last test runs without debug mode and checks that the plan then has no debug probes.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import oracle.xml.xquery.exceptions.XQueryException;

import org.junit.Test;

/**
 * XTest in debug mode: the ShellDebugger stops at the steps of the query, driven by commands on
 * standard input.
 */
public class DebugModeTest extends XTestCase
{
    /**
     * XTest argument that turns the debug-mode option on. Leaving it out runs the query normally.
     */
    private static final String DEBUG = "-Dhttp://xmlns.oracle.com/xdk/xquery/debug-mode=true";

    /**
     * Evaluates to 5: $a is 1, $b is 2, $c is 4 and $d is 5.
     */
    private static final String QUERY = "let $a := 1\n"
                                      + "let $b := $a + 1\n"
                                      + "let $c := $b * 2\n"
                                      + "let $d := $c + 1\n"
                                      + "return $d\n";

    /** Runs XTest with the commands on standard input. */
    private String debug(String commands, String... args) throws Exception {
        // Keeps the real stdin so the finally block can restore it for later tests, even when run
        // throws.
        InputStream in = System.in;
        System.setIn(new ByteArrayInputStream(commands.getBytes(StandardCharsets.UTF_8)));
        try {
            return run(args);
        } finally {
            System.setIn(in);
        }
    }

    @Test
    public void stepStopsOnEachLineReached() throws Exception {
        String q = write("q.xq", QUERY);
        assertEquals("Debugging file:" + q + "\n"
                     + "(debug) At file:" + q + " line 1, column 1\n"
                     + "1: let $a := 1\n"
                     + "(debug) At file:" + q + " line 5, column 8\n"
                     + "5: return $d\n"
                     + "(debug) 5",
                     debug("step\nstep\ncontinue\n", DEBUG, "-q", q));
    }

    @Test
    public void breakpointWhereAndPrint() throws Exception {
        String q = write("q.xq", QUERY);
        String stop = "At file:" + q + " line 4, column 11\n4: let $d := $c + 1\n";
        // break confirms the line, continue stops there, where repeats the same stop, print shows
        // 5 (4 + 1), and the final continue prints the result 5.
        assertEquals("Debugging file:" + q + "\n"
                     + "(debug) Breakpoint at line 4\n"
                     + "(debug) " + stop
                     + "(debug) " + stop
                     + "(debug) 5\n"
                     + "(debug) 5",
                     debug("break 4\ncontinue\nwhere\nprint\ncontinue\n", DEBUG, "-q", q));
    }

    /** A step that starts on another line than its expression stops on its own line. */
    @Test
    public void breakpointOnAStepOfItsOwnLine() throws Exception {
        String q = write("q.xq", "let $a := <a><b>1</b></a>\nreturn\n$a/\nchild::\nb\n");
        assertTrue(debug("break 4\ncontinue\ncontinue\n", DEBUG, "-q", q)
                   .contains("(debug) At file:" + q + " line 4, column 1\n4: child::\n"));
    }

    /** Printing a step whose value fails shows the error, and the query still fails with it. */
    @Test
    public void printShowsARunTimeErrorThatTheQueryRaises() throws Exception {
        // 1 div 0 on the third call raises FOAR0001.
        String q = write("q.xq", "declare function local:inv($n) {\n1 div $n\n};\n"
                                 + "for $n in (2, 1, 0) return local:inv($n)\n");
        try {
            // The run itself must throw, and its message must start with the error code.
            debug("break 2\ncontinue\ncontinue\ncontinue\nprint\ncontinue\n", DEBUG, "-q", q);
            fail("no error");
        } catch (XQueryException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("err:FOAR0001"));
        }
        // m_out keeps the debugger transcript even though the run threw, so the printed error can
        // still be checked.
        assertTrue(m_out.toString("UTF-8").contains("(debug) err:FOAR0001"));
    }

    @Test
    public void updatingQueryStopsOnItsLines() throws Exception {
        String q = write("q.xq", "copy $c := <r><a/></r>\nmodify insert node <b/> into $c\nreturn $c\n");
        String out = debug("step\nstep\ncontinue\n", DEBUG, "-q", q);
        assertTrue(out, out.contains("At file:" + q + " line 2, column 8\n2: modify insert node <b/> into $c\n"));
        // The last prompt is followed by the copy with b inserted.
        assertTrue(out, out.endsWith("(debug) <r><a/><b/></r>"));
    }

    @Test
    public void stepIntoAFunctionOfALibraryModule() throws Exception {
        String m = write("m.xq", "module namespace m = \"urn:m\";\ndeclare function m:f($x) {\n  $x * 3\n};\n");
        String q = write("q.xq", "import module namespace m = \"urn:m\" at \"m.xq\";\nm:f(2)\n");
        String out = debug("step\nstep\ncontinue\n", DEBUG, "-q", q);
        assertTrue(out, out.contains("(debug) At file:" + m + " line 3, column 3\n3:   $x * 3\n"));
        assertTrue(out, out.endsWith("(debug) 6"));
    }

    @Test
    public void unknownCommandListsCommandsAtTheSameStop() throws Exception {
        String q = write("q.xq", QUERY);
        String stop = "At file:" + q + " line 1, column 1\n1: let $a := 1\n";
        // The unknown "jump" lists the commands and leaves the debugger where it was, which the
        // following where shows by repeating the same stop.
        assertEquals("Debugging file:" + q + "\n"
                     + "(debug) " + stop
                     + "(debug) Commands: step, continue, break LINE, where, print, quit\n"
                     + "(debug) " + stop
                     + "(debug) 5",
                     debug("step\njump\nwhere\ncontinue\n", DEBUG, "-q", q));
    }

    @Test
    public void globalInFunction() throws Exception {
        String q = write("q.xq", "declare variable $base := 10;\n"
                                 + "declare function local:f() { $base * 2 };\n"
                                 + "local:f()\n");
        // With no commands at all the run still finishes, ending with 20: the global $base (10)
        // read inside the function, times 2.
        assertTrue(debug("", DEBUG, "-q", q).endsWith("\n20"));
    }

    @Test
    public void sequentialQueryInScriptingProfile() throws Exception {
        String q = write("q.xq", "declare variable $base := 10;\n"
                                 + "declare function local:f() { $base * 2 };\n"
                                 + "{ declare $x := 1;\n"
                                 + "  set $x := $x + local:f();\n"
                                 + "  $x }\n");
        // The scripting profile allows the block, declare and set forms used in this query.
        String scripting = "-Dhttp://xmlns.oracle.com/xdk/xquery/language-profile=SCRIPTING_EXTENSION";
        String out = debug("step\nstep\nstep\ncontinue\n", DEBUG, scripting, "-q", q);
        assertTrue(out, out.contains("At file:" + q + " line 4, column 3\n4:   set $x := $x + local:f();"));
        // $x ends as 1 + 20 = 21.
        assertTrue(out, out.endsWith("(debug) 21"));
    }

    @Test
    public void withoutDebugModeNoProbes() throws Exception {
        String q = write("q.xq", QUERY);
        // -Dplan.runtime makes the plan appear in the output. Without debug mode it must hold no
        // "debug-probe", while the result stays 5 either way.
        String plain = debug("", "-Dplan.runtime", "-q", q);
        assertFalse(plain, plain.contains("debug-probe"));
        assertTrue(plain, plain.endsWith("\n5"));
        String debugged = debug("", DEBUG, "-Dplan.runtime", "-q", q);
        assertTrue(debugged, debugged.contains("debug-probe"));
        assertTrue(debugged, debugged.endsWith("\n5"));
    }
}
