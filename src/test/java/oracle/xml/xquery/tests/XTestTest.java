/*
 * Drives XTest the same way as a command-line call and checks what each run leaves behind: the
 * returned result, the captured error stream, files written as side effects, or the binary XML
 * dump. Queries come from files beside the class via file(), or are written on the fly with
 * write(). Arguments mix -D options, name=value external bindings with an optional type after a
 * comma, and query file paths. count() tallies phrases in the captured error text to check how
 * often a repeated step ran.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.logging.Logger;

import oracle.xml.xquery.adapter.beabinxml.TokenByteReader;
import oracle.xml.xquery.adapter.beabinxml.util.Dictionary;
import oracle.xml.xquery.adapter.beabinxml.util.FileBinaryStore;
import oracle.xml.xquery.runtime.core.Audit;
import oracle.xml.xquery.tokens.AtomicToken;

import org.junit.Test;

/**
 * XTest run as from the command line on the query files next to this class.
 */
public class XTestTest extends XTestCase
{
    /**
     * Pattern.quote makes the part literal, and the -1 limit keeps trailing empty pieces, so a
     * match at the very end still counts. For example, "a|b|" split on "|" gives 3 pieces, so the
     * count is 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void printsSerializedResult() throws Exception {
        assertEquals("7 xy 3 2 1<e a=\"7\" b=\"lit\">t6</e>", run("-q", file("flwor.xq")));
    }

    @Test
    public void bindsExternalVariablesAndContextDocument() throws Exception {
        // "." binds the context item. The type after the comma (xs:integer, document) controls how
        // each value is read.
        assertEquals("hi 5<i>2</i>", run("-q", "s=hi", "n=4,xs:integer",
                                         ".=" + file("doc.xml") + ",document", file("ext.xq")));
        String nested = ".=" + write("d.xml", "<r><x><y>1</y></x><y>2</y></r>") + ",document";
        // From the root, last() is 1. The document has 7 nodes (document, r, x, y, text, y, text),
        // so //(last()) gives 7 once per node.
        assertEquals("1 7 7 7 7 7 7 7 1 2", run("-q", nested, write("paths.xq", "/(last()), //(last()), //y/string()")));
    }

    @Test
    public void quietPrintsOnlyResult() throws Exception {
        assertEquals("<a><b/><c>2</c></a>", run("-q", file("small.xq")));
        // Without -q, the output also carries the numbered query listing and the timing and status
        // lines.
        String out = run(file("small.xq"));
        assertTrue(out, out.contains("  1|  <a><b/><c>{1 + 1}</c></a>") && out.contains("Compilation time: ")
                        && out.contains("Execution is DONE!"));
        // The loading message goes to the error stream, not to the result.
        assertTrue(m_err.toString("UTF-8").contains("Loading query file: "));
    }

    @Test
    public void printsOptimizedExpressionAndRuntimePlans() throws Exception {
        // -Dexpr writes the plan to the error stream, whereas -Dplan.runtime puts it on standard
        // output before the result.
        run("-q", "-Dexpr", file("small.xq"));
        String err = m_err.toString("UTF-8");
        assertTrue(err, err.contains("---- Optimized Expression ----") && err.contains("numeric-add"));
        String plan = run("-q", "-Dplan.runtime", file("small.xq"));
        assertTrue(plan, plan.contains("numeric-add") && plan.endsWith("\n<a><b/><c>2</c></a>"));
        String xml = run("-q", "-DxmlPlan.runtime", file("small.xq"));
        assertTrue(xml, xml.startsWith("<plan><node ") && xml.contains("numeric-add"));
    }

    @Test
    public void auditPrintsTheRecordsOfEachQueryFile() throws Exception {
        // Two query files give one audit summary each, and afterwards the Audit logger has no
        // handlers left.
        run("-q", "-Daudit", file("small.xq"), file("small.xq"));
        assertEquals(2, count(m_err.toString("UTF-8"), "Audit: 0 record(s)"));
        assertEquals(0, Logger.getLogger(Audit.class.getName()).getHandlers().length);
    }

    @Test
    public void outputOptions() throws Exception {
        File dir = m_tmp.getRoot();
        // With output.dir set, the result goes to a file named after the query with .xml, and
        // nothing is printed.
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
        // The static error message reports the line and column where parsing failed.
        assertTrue(msg, msg.contains("XPST0003") && msg.contains("line 1, column 18"));
        msg = error("-q", file("div.xq"));
        assertTrue(msg, msg.contains("FOAR0001"));
    }

    @Test
    public void repeatsClonesLocaleLogAndXPath() throws Exception {
        // repeat=2 loads the file twice, while repeat.exec=3 runs execution three times.
        run("-Drepeat=2", "-Dno.print", file("small.xq"));
        assertEquals(2, count(m_err.toString("UTF-8"), "Loading query file: "));
        assertEquals(3, count(run("-Drepeat.exec=3", "-Doutput.nullify", file("small.xq")), "Execution is DONE!"));
        // Several compilation attempts log their errors instead of throwing.
        run("-q", "-Drepeat.compile=2", file("bad.xq"));
        assertTrue(m_err.toString("UTF-8").contains("Error at compilation attempt 1: "));

        String ctx = ".=" + file("doc.xml") + ",document";
        // Cloning through either option must not change the bound result.
        assertEquals("hi 5<i>2</i>", run("-q", "-Drepeat.clone=2", "s=hi", "n=4,xs:integer", ctx, file("ext.xq")));
        assertEquals("hi 5<i>2</i>", run("-q", "-Dld.stmt.clone=true", "s=hi", "n=4,xs:integer", ctx, file("ext.xq")));

        // The locale option changes the JVM default locale, and the change remains after the run.
        run("-q", "-Dlocale=fr_CA", file("small.xq"));
        assertEquals(Locale.CANADA_FRENCH, Locale.getDefault());

        File log = new File(m_tmp.getRoot(), "log.txt");
        // ld.logfile writes the error message to the given file.
        error("-q", "-Dld.logfile=" + log, file("bad.xq"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("XPST0003"));

        assertEquals("1", run("-q", file("prolog.xq")));
        // With xpath=true the query is parsed as XPath, so the prolog becomes a syntax error.
        assertTrue(error("-q", "-Dxpath=true", file("prolog.xq")).contains("XPST0003"));
    }

    @Test
    public void putGoesThroughTheResolver() throws Exception {
        File out = new File(m_tmp.getRoot(), "put.xml");
        // u is bound to a file URI, and fn:put writes there, with the target logged to the error
        // stream.
        assertEquals("", run("-q", "u=" + out.toURI(), file("put.xq")));
        assertEquals("<a>1</a>", new String(Files.readAllBytes(out.toPath())));
        assertTrue(m_err.toString("UTF-8").contains("XTest fn:put -> " + out.toURI()));
    }

    /** The binary XML dump runs the query again and writes its items, the same for each dump. */
    @Test
    public void dumpsResultAsBinaryXml() throws Exception {
        // The result mixes an element with an attribute, a comment, a nested element with text,
        // and a processing instruction, followed by atomic values of several types.
        String q = write("q.xq", "<lib a=\"1\"><!--c--><book id=\"x\">T<b/></book><?pi data?></lib>,"
                                 + " 42, \"s\", 1.5, 2.5e0, true()");
        // An empty file is written first only to obtain a path for the dump.
        String bin = write("q.bin", "");
        run("-q", "-Dld.dump.binxml=" + bin, "-Dbinxml.times=2", q);
        StringBuilder records = new StringBuilder();
        try (RandomAccessFile raf = new RandomAccessFile(bin, "r")) {
            TokenByteReader r = TokenByteReader.createIndexedReader(new FileBinaryStore(raf), new Dictionary());
            // position(0) moves to the first token, and a nextToken() result of 0 ends the walk.
            for (boolean more = r.position(0); more; more = r.nextToken() != 0) {
                // Each token prints its node name if it has one, otherwise its string. Kinds below
                // 8192 print as a serialized atomic, and anything else prints as "/", which in the
                // expected text follows each element's content.
                records.append(r.getNodeQName() != null ? r.getNodeQName().getName()
                               : r.getCurrentString() != null ? r.getCurrentString()
                               : r.getTokKind() < 8192 ? ((AtomicToken) r.createAtomicToken()).serialize()
                               : "/").append(' ');
            }
        }
        assertEquals("lib a 1 / c book id x / T b / / data / 42 s 1.5 2.5 true ", records.toString());
    }

    /** A byte stream gets the result in the encoding parameter, with references where it has no byte. */
    @Test
    public void writesDeclaredEncoding() throws Exception {
        run("-q", write("q.xq", "declare namespace output = \"http://www.w3.org/2010/xslt-xquery-serialization\";"
                                + " declare option output:encoding \"ISO-8859-1\"; <a>\u00e9\u20ac</a>"));
        // é has a byte in ISO-8859-1, but the euro sign does not, so it is written as a hex
        // character reference.
        assertEquals("<a>\u00e9&#x20AC;</a>", new String(m_out.toByteArray(), StandardCharsets.ISO_8859_1));
    }
}
