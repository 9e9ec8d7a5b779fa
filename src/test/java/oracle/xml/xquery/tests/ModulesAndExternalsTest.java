/*
 * Drives XTest through the XTestCase helpers, which write query and module files into one
 * temporary folder and run them with -q. It checks three things: importing library modules from
 * files and from a local HTTP server, functions reading global and external variables under the
 * default, scripting and XQSE profiles, and binding external functions to Java static methods or
 * to an evaluator class that an entity resolver names. Writing a name again overwrites the earlier
 * file, so tests reuse q.xq and m.xq freely. Results come back as the text XTest prints, with
 * items separated by spaces. Two tests call the XQJ data source and the XDBC connection directly
 * instead of XTest.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQSequence;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import oracle.xml.xquery.OXQDataSource;
import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQFunctionContext;
import oracle.xml.xquery.OXQFunctionEvaluator;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.xdbc.DriverManager;
import oracle.xml.xquery.xdbc.PreparedStatement;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

/**
 * Imported library modules and external functions.
 */
public class ModulesAndExternalsTest extends XTestCase
{
    /**
     * Library module used by both the file import and the HTTP import: $m:base is 10, so
     * m:twice($m:base) gives 20 whichever way the module is loaded.
     */
    private static final String MODULE = "module namespace m = \"urn:m\"; "
        + "declare variable $m:base := 10; declare function m:twice($x) { $x * 2 };";

    /**
     * The namespace URI java:java.lang.Math binds each external declaration to the static method
     * of the same local name: abs(-2.5) gives 2.5 and max(3, 7) gives 7, which print as "2.5 7".
     */
    private static final String JAVA = "declare namespace m = \"java:java.lang.Math\"; "
        + "declare function m:abs($x as xs:double) as xs:double external; "
        + "declare function m:max($a as xs:integer, $b as xs:integer) as xs:integer external; "
        + "m:abs(-2.5), m:max(3, 7)";

    @Test
    public void importsLibraryModulesFromFilesAndHttp() throws Exception {
        // write puts m.xq in the same folder as q.xq, so the relative location hint "m.xq" names
        // this file.
        write("m.xq", MODULE);
        assertEquals("20", query("import module namespace m = \"urn:m\" at \"m.xq\"; m:twice($m:base)"));
        // a.xq imports m.xq itself, so the main query reaches urn:m both directly and through a;
        // $a:v is 10 + 1 = 11 and a:f() doubles it to 22.
        write("a.xq", "module namespace a = \"urn:a\"; import module namespace m = \"urn:m\" at \"m.xq\"; "
            + "declare variable $a:v := $m:base + 1; declare function a:f() { m:twice($a:v) };");
        assertEquals("20 22 11", query("import module namespace m = \"urn:m\" at \"m.xq\"; "
            + "import module namespace a = \"urn:a\" at \"a.xq\"; m:twice($m:base), a:f(), $a:v"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m.xq", exchange -> {
            byte[] text = MODULE.getBytes(StandardCharsets.UTF_8);
            // The length passed is the exact byte count of the module text, so the body is sent
            // with a fixed length.
            exchange.sendResponseHeaders(200, text.length);
            // Closing the response body completes the exchange for the client.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        });
        server.start();
        try {
            assertEquals("20", query("import module namespace m = \"urn:m\" at \"http://127.0.0.1:"
                + server.getAddress().getPort() + "/m.xq\"; m:twice($m:base)"));
        } finally {
            // stop runs in finally so that a failed assertion still shuts the server down and
            // frees its port.
            server.stop(0);
        }

        // n.xq declares urn:n, not the urn:m the import asks for, so the import fails with
        // XQST0059, the same error a location naming no file gives below.
        write("n.xq", "module namespace n = \"urn:n\"; declare function n:twice($x) { $x * 2 };");
        assertTrue(error("-q", write("q.xq", "import module namespace m = \"urn:m\" at \"n.xq\"; "
            + "m:twice(1)")).startsWith("err:XQST0059"));
        assertTrue(error("-q", write("q.xq", "import module namespace m = \"urn:m\" at \"none.xq\"; "
            + "m:twice(1)")).startsWith("err:XQST0059"));
    }

    @Test
    public void functionReadsGlobalThatReadsGlobalOrDefault() throws Exception {
        // $m is derived from $n, so the globals must be initialised in dependency order before
        // local:s reads $m: 3 + 1 = 4.
        assertEquals("4", query("declare variable $n := 3; declare variable $m := $n + 1; "
            + "declare function local:s() { $m }; local:s()"));
        // With nothing bound, the default 5 gives 10; the trailing XTest argument x=7,xs:integer
        // binds the external to 7, giving 14.
        String q = write("q.xq", "declare variable $x external := 5; declare function local:f() { $x * 2 }; local:f()");
        assertEquals("10", run("-q", q));
        assertEquals("14", run("-q", q, "x=7,xs:integer"));
        // The derived module global is computed inside the module: $m:limit = 3 * 2 = 6.
        write("m.xq", "module namespace m = \"urn:m\"; declare variable $m:base := 3; "
            + "declare variable $m:limit := $m:base * 2; declare function m:limit() { $m:limit };");
        assertEquals("6", query("import module namespace m = \"urn:m\" at \"m.xq\"; m:limit()"));
    }

    @Test
    public void sequentialFunctionReadsGlobals() throws Exception {
        // This system property switches XTest to the scripting extension, which sequential
        // functions, assignable variables and exit returning need; XTestCase clears it again
        // before the next run.
        String scripting = "-Dhttp://xmlns.oracle.com/xdk/xquery/language-profile=SCRIPTING_EXTENSION";
        // Each call increments the assignable $i and returns it, so three calls in one sequence
        // give 1 2 3, showing that the state persists between calls.
        String next = "declare sequential function local:next() { $i := $i + 1; exit returning $i; }; ";
        assertEquals("1 2 3", run("-q", scripting, write("q.xq", "declare assignable variable $i := 0; "
            + next + "(local:next(), local:next(), local:next())")));
        assertEquals("5", run("-q", scripting, write("q.xq", "declare variable $step := 5; "
            + "declare sequential function local:f($x) { $x * $step }; local:f(1)")));
        // The same function is moved into a module by renaming local: to c: and $i to $c:i, to
        // check that module-level assignable state also persists across calls.
        write("c.xq", "module namespace c = \"urn:c\"; declare assignable variable $c:i := 0; "
            + next.replace("local:", "c:").replace("$i", "$c:i"));
        assertEquals("1 2", run("-q", scripting, write("q.xq", "import module namespace c = \"urn:c\" at \"c.xq\"; "
            + "(c:next(), c:next())")));
    }

    @Test
    public void importsExternalVariablesOfLibraryModule() throws Exception {
        // Nothing binds the external $m:y, so its default of 10 applies both to the direct read
        // plus one and to m:get(): "11 10".
        write("m.xq", "module namespace m = \"urn:m\"; declare variable $m:y as xs:integer external := 10; "
            + "declare function m:get() { $m:y };");
        assertEquals("11 10", query("import module namespace m = \"urn:m\" at \"m.xq\"; $m:y + 1, m:get()"));
    }

    @Test
    public void xqseReadsGlobalsOfProlog() throws Exception {
        // Under XQSE the main block reads the prolog global both directly (10 + 1) and through
        // local:f.
        assertEquals("11 10", run("-q", "-Dhttp://xmlns.oracle.com/xdk/xquery/language-profile=XQSE",
            write("q.xq", "declare variable $g := 10; declare function local:f() { $g }; "
                + "{ return value ($g + 1, local:f()); }")));
    }

    @Test
    public void xqseReadsGlobalsOfImportedModule() throws Exception {
        // The module mixes an external with a decimal default, a plain global and a global derived
        // from it, $shop:limit = 100 * 2 = 200.
        write("shop.xq", "module namespace shop = \"urn:shop\"; "
            + "declare variable $shop:rate as xs:decimal external := 0.2; declare variable $shop:base := 100; "
            + "declare variable $shop:limit := $shop:base * 2; "
            + "declare function shop:tax($x as xs:decimal) as xs:decimal { $x * $shop:rate };");
        // The loop leaves $n at 2, so the results are 100 * 0.2 = 20, the rate 0.2 and 200 + 2 =
        // 202.
        assertEquals("20 0.2 202", run("-q", "-Dhttp://xmlns.oracle.com/xdk/xquery/language-profile=XQSE",
            write("q.xq", "import module namespace shop = \"urn:shop\" at \"shop.xq\"; "
                + "{ declare $n := 0; while ($n < 2) { set $n := $n + 1; } "
                + "return value (shop:tax(100), $shop:rate, $shop:limit + $n); }")));
    }

    @Test
    public void externalDefaultInScriptingAndXqse() throws Exception {
        String profile = "-Dhttp://xmlns.oracle.com/xdk/xquery/language-profile=";
        String x = "declare variable $x as xs:integer external := 5; ";
        String q = write("q.xq", x + "declare sequential function local:f() { $x * 2 }; local:f()");
        assertEquals("10", run("-q", profile + "SCRIPTING_EXTENSION", q));
        // Binding x to a string conflicts with the declared xs:integer, so the run fails with
        // XPTY0004 instead of falling back to the default.
        assertTrue(error("-q", profile + "SCRIPTING_EXTENSION", q, "x=a,xs:string").startsWith("err:XPTY0004"));
        // count($x) of 1 shows that the default is a single item; binding 9 changes the three
        // results to 18 1 9.
        q = write("q.xq", x + "declare function local:f() { $x * 2 }; { return value (local:f(), count($x), $x); }");
        assertEquals("10 1 5", run("-q", profile + "XQSE", q));
        assertEquals("18 1 9", run("-q", profile + "XQSE", q, "x=9,xs:integer"));
    }

    @Test
    public void callsJavaStaticMethods() throws Exception {
        assertEquals("2.5 7", query(JAVA));

        String unbound = "declare namespace u = \"urn:u\"; declare function u:f() external; u:f()";
        XQConnection con = new OXQDataSource().getConnection();
        // The same query as above, now prepared and run through the XQJ API instead of XTest.
        assertEquals("2.5 7", con.prepareExpression(JAVA).executeQuery().getSequenceAsString(null));
        // urn:u has no Java class behind it, so XQJ refuses to prepare the query and reports
        // XPST0017.
        try {
            con.prepareExpression(unbound);
            fail();
        } catch (XQException e) {
            assertTrue(e.getMessage().startsWith("err:XPST0017"));
        }
        con.close();

        // XTest, by contrast, compiles the same query and prints a warning to standard output,
        // which query returns.
        assertTrue(query(unbound)
                   .contains("WARNING: Compilation produced \"Unbound External Function\""));
    }

    /** Returns its last argument. */
    public static class Last extends OXQFunctionEvaluator {
        /**
         * The declaration supplies two arguments, so params[1], the ('x', 'y') sequence, is
         * returned unchanged.
         */
        public XQSequence evaluate(OXQFunctionContext ctx, XQSequence[] params) {
            return params[params.length - 1];
        }
    }

    @Test
    public void callsEvaluatorClassThatResolverGives() throws Exception {
        XDBCConnection conn = DriverManager.getConnection(new Properties());
        // The resolver answers only external-function requests in urn:t, naming Last as the
        // evaluator; for every other request it returns null.
        conn.setEntityResolver(new OXQEntityResolver() {
            public OXQEntity resolveEntity(OXQEntityKind kind, OXQEntityLocator locator,
                                           OXQEntityResolverRequestOptions options) {
                return kind == OXQEntityKind.EXTERNAL_FUNCTION && "urn:t".equals(locator.getNamespace())
                    ? new OXQEntity(Last.class) : null;
            }
        });
        // The query text is wrapped as an entity, which serves both as the statement source and to
        // create its statement context.
        OXQEntity query = new OXQEntity("declare namespace t = \"urn:t\"; "
            + "declare function t:last($a, $b as xs:string*) as xs:string* external; "
            + "t:last(1, ('x', 'y'))");
        PreparedStatement stmt = conn.prepareStatement(query, conn.createStatementContext(query, null));
        // Last hands back its second argument, so the serialized result is "x y" and the first
        // argument is ignored.
        assertEquals("x y", new Serializer().serialize(stmt.execute(0)));
    }
}
