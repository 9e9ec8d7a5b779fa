/*
 * Prepares XQuery main modules through XDBCConnection and checks the results, errors and static
 * context they get. prepare opens a fresh connection for every query, so no test shares statement
 * state with another. run reads the first result item as an integer. The tests cover external
 * variables with and without defaults, statement clones, what function bodies can see, error
 * reporting with or without a listener, and the static base URI.
 */
package oracle.xml.xquery.xdbcimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.stream.StreamSource;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQFileResolverFactory;
import oracle.xml.xquery.compiler.CompilerConstants;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryExceptionListener;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.IntegerToken;
import oracle.xml.xquery.tokens.QNameToken;
import oracle.xml.xquery.types.XQueryType;
import oracle.xml.xquery.xdbc.PreparedStatement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XqueryStatementTest
{
    /**
     * These names have no namespace, so they match the $x and $y declared in the queries.
     */
    private static final QNameToken X = BasicTokenFactory.INSTANCE.createQName("x");
    private static final QNameToken Y = BasicTokenFactory.INSTANCE.createQName("y");

    @Rule
    public TemporaryFolder m_dir = new TemporaryFolder();

    /**
     * The text is wrapped as an application/xquery entity on a connection with empty properties.
     * With a null listener a static error is thrown from here. With a listener the statement is
     * still returned and the error goes to the listener.
     */
    private static PreparedStatement prepare(String query, XQueryExceptionListener listener)
        throws XQueryException
    {
        XDBCConnection conn = new XDBCConnection(new Properties());
        OXQEntity q = new OXQEntity(query, "application/xquery");
        return conn.prepareStatement(q, conn.createStatementContext(q, listener));
    }

    /**
     * Only the first item is read, and the cast expects an IntegerToken, so a non-integer result
     * fails with a ClassCastException.
     */
    private static int run(PreparedStatement s) throws XQueryException {
        return ((IntegerToken) s.execute().next()).getIntegerValue().intValue();
    }

    @Test
    public void externalsTakeBindingsOrDefaultsAndClonesKeepTheirOwn() throws XQueryException {
        PreparedStatement s = prepare("declare variable $g := 10;"
            + " declare variable $x as xs:integer external := 5;"
            + " declare variable $y external; $g + $x + $y", null);
        // $y has no default, so running before it is bound raises DYNAMIC_CTX_VAL_UNDEF.
        try {
            s.execute();
            fail();
        } catch (XQueryException e) {
            assertEquals(XQueryDynamicException.DYNAMIC_CTX_VAL_UNDEF, e);
        }
        s.setAtomic(Y, XQueryType.INTEGER.name(), "1");
        // 10 from $g, plus the default 5 for $x, plus the bound 1 for $y gives 16.
        assertEquals(16, run(s));
        s.setAtomic(X, XQueryType.INTEGER.name(), "2");
        // The clone is taken after $x=2 and $y=1 are bound. Rebinding $y on the clone to 3 gives
        // 10+2+3=15 there, while the original still gives 10+2+1=13.
        PreparedStatement c = s.cloneStatement();
        c.setAtomic(Y, XQueryType.INTEGER.name(), "3");
        assertEquals(13, run(s));
        assertEquals(15, run(c));
    }

    @Test
    public void functionBodySeesGlobals() throws XQueryException {
        assertEquals(11, run(prepare("declare variable $g := 10;"
            + " declare function local:f($x) { $x + $g }; local:f(1)", null)));
    }

    @Test
    public void functionBodiesSeeExternals() throws XQueryException {
        PreparedStatement s = prepare("declare variable $x external; declare function local:f($n)"
            + " { if ($n = 0) then $x else $x + local:f($n - 1) };"
            + " declare function local:g() { local:f(2) }; local:g()", null);
        // local:g calls local:f(2), which is 4 + f(1) = 4 + 4 + f(0) = 12, so $x is visible two
        // calls deep and under recursion.
        s.setAtomic(X, XQueryType.INTEGER.name(), "4");
        assertEquals(12, run(s));
    }

    /** The focus is absent in a function body, whether or not the query has a context item. */
    @Test
    public void functionBodyHasNoContextItem() throws XQueryException {
        String f = "declare function local:f($b) { if ($b) then . else 0 }; ";
        // The outer focus is 5 and f(false()) takes the else branch without touching the focus, so
        // the result is 5+0.
        PreparedStatement s = prepare(f + ". + local:f(false())", null);
        s.setAtomic(CompilerConstants.DOT_VAR, XQueryType.INTEGER.name(), "5");
        assertEquals(5, run(s));
        // The function reads the focus whether the query's context item is left unbound or bound
        // to 5, and both cases must raise CONTEXT_ITEM_UNDEF.
        for (boolean bound : new boolean[] {false, true}) {
            s = prepare(f + "local:f(true())", null);
            if (bound) {
                s.setAtomic(CompilerConstants.DOT_VAR, XQueryType.INTEGER.name(), "5");
            }
            try {
                run(s);
                fail();
            } catch (XQueryException e) {
                assertEquals(XQueryDynamicException.CONTEXT_ITEM_UNDEF, e);
            }
        }
    }

    @Test
    public void unknownFunctionFailsOrIsLeftToTheListener() throws XQueryException {
        // local:nope is never declared, and local:f is never called, so the failure can only come
        // from static analysis.
        String query = "declare function local:f() { local:nope(1) }; 1";
        try {
            prepare(query, null);
            fail();
        } catch (XQueryException e) {
            assertEquals(XQueryStaticException.UNBOUND_EXT_FUNC, e);
        }
        final List<XQueryException> errors = new ArrayList<XQueryException>();
        // With a listener, prepare returns a statement that reports errors, and exactly one error
        // reaches the listener.
        PreparedStatement s = prepare(query, new XQueryExceptionListener() {
            public void giveException(XQueryException e) {
                errors.add(e);
            }
        });
        assertTrue(s.hadErrors());
        assertEquals(1, errors.size());
        // A valid query reports no errors.
        assertFalse(prepare("1", null).hadErrors());
    }

    /** Without declare base-uri, a relative URI resolves against the query file. */
    @Test
    public void queryFileIsTheStaticBaseURI() throws Exception {
        // relative.xml sits beside q.xq, which is never written. q.xq only supplies the query's
        // system id, and so its base URI.
        Files.write(m_dir.newFile("relative.xml").toPath(), "<r/>".getBytes("UTF-8"));
        XDBCConnection conn = new XDBCConnection(new Properties());
        // A file resolver is installed so that doc() can read from disk.
        conn.setEntityResolver(
            conn.createEntityResolverFactory(OXQFileResolverFactory.class).createResolver());
        OXQEntity q = new OXQEntity(new StreamSource(new StringReader("doc('relative.xml')"),
            new File(m_dir.getRoot(), "q.xq").toURI().toString()));
        PreparedStatement s = conn.prepareStatement(q, conn.createStatementContext(q, null));
        assertEquals("<r/>", new Serializer().serialize(s.execute()));
    }
}
