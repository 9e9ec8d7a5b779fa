package oracle.xml.xquery.tests;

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
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests that run XTest as from the command line: saves and restores the
 * standard streams, the locale and the system properties that a run's -D options set.
 */
public abstract class XTestCase
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    protected final ByteArrayOutputStream m_out = new ByteArrayOutputStream();
    protected final ByteArrayOutputStream m_err = new ByteArrayOutputStream();
    private PrintStream m_stdout;
    private PrintStream m_stderr;
    private Locale m_locale;
    private Set<String> m_props;

    @Before
    public void saveState() {
        m_stdout = System.out;
        m_stderr = System.err;
        m_locale = Locale.getDefault();
        // Only names are recorded: properties added by a run are removed, but a changed value of
        // an existing one is not restored.
        m_props = System.getProperties().stringPropertyNames();
    }

    @After
    public void restoreState() {
        // The properties are cleared before the streams and locale are restored.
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
    protected String run(String... args) throws Exception {
        // Clearing first keeps one run's -D options from reaching the next run in the same test.
        clearProperties();
        m_out.reset();
        m_err.reset();
        // Each run gets new streams, so that it returns only what it printed.
        System.setOut(new PrintStream(m_out, true, "UTF-8"));
        System.setErr(new PrintStream(m_err, true, "UTF-8"));
        XTest.main(args);
        // Decoded as UTF-8, to match the PrintStream that wrote it.
        return m_out.toString("UTF-8");
    }

    /** Runs XTest expecting it to fail, returning the error message. */
    protected String error(String... args) throws Exception {
        try {
            run(args);
        } catch (XQueryException e) {
            // Only XQueryException counts as the expected error; any other exception propagates.
            return e.getMessage();
        }
        // A run that ends without error fails the test, so the null is never returned.
        fail("no error");
        return null;
    }

    /** The path of a resource next to the test class. */
    protected String file(String name) throws Exception {
        // The resource has to exist; otherwise getResource gives null and this line throws.
        return new File(getClass().getResource(name).toURI()).getPath();
    }

    /** Writes a file in the temporary folder, returning its path. */
    protected String write(String name, String text) throws Exception {
        // The same name overwrites the earlier file, as the repeated "q.xq" calls do.
        File f = new File(m_tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** Runs the query text with -q, returning the result. */
    protected String query(String text) throws Exception {
        return run("-q", write("q.xq", text));
    }
}
