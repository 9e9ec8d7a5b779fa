package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Set;

import oracle.xml.xquery.exceptions.XQueryException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XTest run as from the command line on the query files next to this class.
 */
public class XTestTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream m_err = new ByteArrayOutputStream();
    private PrintStream m_stdout;
    private PrintStream m_stderr;
    private Locale m_locale;
    private Set<String> m_props;

    @Before
    public void saveState() {
        m_stdout = System.out;
        m_stderr = System.err;
        m_locale = Locale.getDefault();
        m_props = System.getProperties().stringPropertyNames();
    }

    @After
    public void restoreState() {
        clearProperties();
        System.setOut(m_stdout);
        System.setErr(m_stderr);
        Locale.setDefault(m_locale);
    }

    /** The -D options of a run are system properties: drop those an earlier run set. */
    private void clearProperties() {
        for (String name : System.getProperties().stringPropertyNames()) {
            if (!m_props.contains(name)) {
                System.clearProperty(name);
            }
        }
    }

    /** Runs XTest, returning what it printed to standard output. */
    private String run(String... args) throws Exception {
        clearProperties();
        m_out.reset();
        m_err.reset();
        // XTest closes the stream it prints the result to, so each run gets a new one.
        System.setOut(new PrintStream(m_out, true, "UTF-8"));
        System.setErr(new PrintStream(m_err, true, "UTF-8"));
        XTest.main(args);
        return m_out.toString("UTF-8");
    }

    /** Runs XTest expecting it to fail, returning the error message. */
    private String error(String... args) throws Exception {
        try {
            run(args);
        } catch (XQueryException e) {
            return e.getMessage();
        }
        fail("no error");
        return null;
    }

    private static String file(String name) throws Exception {
        return new File(XTestTest.class.getResource(name).toURI()).getPath();
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void printsSerializedResult() throws Exception {
        assertEquals("7 xy 3 2 1<e a=\"7\" b=\"lit\">t6</e>", run("-q", file("flwor.xq")));
    }

    @Test
    public void bindsExternalVariablesAndContextDocument() throws Exception {
        assertEquals("hi 5<i>2</i>", run("-q", "s=hi", "n=4,xs:integer",
                                         ".=" + file("doc.xml") + ",document", file("ext.xq")));
    }

    @Test
    public void quietPrintsOnlyResult() throws Exception {
        assertEquals("<a><b/><c>2</c></a>", run("-q", file("small.xq")));
        String out = run(file("small.xq"));
        assertTrue(out, out.contains("  1|  <a><b/><c>{1 + 1}</c></a>") && out.contains("Compilation time: "));
        assertTrue(m_err.toString("UTF-8").contains("Loading query file: "));
    }

    @Test
    public void printsOptimizedExpressionAndRuntimePlans() throws Exception {
        run("-q", "-Dexpr", file("small.xq"));
        String err = m_err.toString("UTF-8");
        assertTrue(err, err.contains("---- Optimized Expression ----") && err.contains("numeric-add"));
        String plan = run("-q", "-Dplan.runtime", file("small.xq"));
        assertTrue(plan, plan.contains("numeric-add") && plan.endsWith("\n<a><b/><c>2</c></a>"));
        String xml = run("-q", "-DxmlPlan.runtime", file("small.xq"));
        assertTrue(xml, xml.startsWith("<plan><node ") && xml.contains("numeric-add"));
    }

    @Test
    public void outputOptions() throws Exception {
        File dir = m_tmp.getRoot();
        assertEquals("", run("-q", "-Doutput.dir=" + dir, file("small.xq")));
        assertEquals("<a><b/><c>2</c></a>",
                     new String(Files.readAllBytes(new File(dir, "small.xml").toPath()), StandardCharsets.UTF_8));
        assertEquals("<a>\n  <b/>\n  <c>2</c>\n</a>", run("-q", "-Dpretty.print", file("small.xq")));
        assertEquals("", run("-q", "-Dno.print", file("small.xq")));
        assertEquals("", run("-q", "-Doutput.nullify", file("small.xq")));
    }

    @Test
    public void reportsStaticAndDynamicErrors() throws Exception {
        String msg = error("-q", file("bad.xq"));
        assertTrue(msg, msg.contains("XPST0003") && msg.contains("line 1, column 18"));
        msg = error("-q", file("div.xq"));
        assertTrue(msg, msg.contains("FOAR0001"));
    }

    @Test
    public void repeatsClonesLocaleLogAndXPath() throws Exception {
        run("-Drepeat=2", "-Dno.print", file("small.xq"));
        assertEquals(2, count(m_err.toString("UTF-8"), "Loading query file: "));
        assertEquals(3, count(run("-Drepeat.exec=3", "-Doutput.nullify", file("small.xq")), "Execution is DONE!"));
        // Several compilation attempts log their errors instead of throwing.
        run("-q", "-Drepeat.compile=2", file("bad.xq"));
        assertTrue(m_err.toString("UTF-8").contains("Error at compilation attempt 1: "));

        String ctx = ".=" + file("doc.xml") + ",document";
        assertEquals("hi 5<i>2</i>", run("-q", "-Drepeat.clone=2", "s=hi", "n=4,xs:integer", ctx, file("ext.xq")));
        assertEquals("hi 5<i>2</i>", run("-q", "-Dld.stmt.clone=true", "s=hi", "n=4,xs:integer", ctx, file("ext.xq")));

        run("-q", "-Dlocale=fr_CA", file("small.xq"));
        assertEquals(Locale.CANADA_FRENCH, Locale.getDefault());

        File log = new File(m_tmp.getRoot(), "log.txt");
        error("-q", "-Dld.logfile=" + log, file("bad.xq"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("XPST0003"));

        assertEquals("1", run("-q", file("prolog.xq")));
        assertTrue(error("-q", "-Dxpath=true", file("prolog.xq")).contains("XPST0003"));
    }

    @Test
    public void putGoesThroughTheResolver() throws Exception {
        File out = new File(m_tmp.getRoot(), "put.xml");
        assertEquals("", run("-q", "u=" + out.toURI(), file("put.xq")));
        assertEquals("<a>1</a>", new String(Files.readAllBytes(out.toPath())));
        assertTrue(m_err.toString("UTF-8").contains("XTest fn:put -> " + out.toURI()));
    }
}
