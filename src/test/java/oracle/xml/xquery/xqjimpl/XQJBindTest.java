/*
 * Binds values to external variables and to the context item of expressions prepared on fresh
 * OXQDataSource connections. Each result is compared through getSequenceAsString(null), which here
 * joins the atomic values with a space. The tests cover rebinding between executions, an open or
 * closed result before a rebind, an abstract declared type, and the errors for a bad value or an
 * undeclared name.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQConstants;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;

import oracle.xml.xquery.OXQDataSource;

import org.junit.Test;

/**
 * Values bound to external variables and the context item through the XQJ API.
 */
public class XQJBindTest
{
    /**
     * $n is declared xs:integer, so lexical forms that are not integers are refused, while the
     * untyped $s takes any value.
     */
    private static final String EXT =
        "declare variable $n as xs:integer external; declare variable $s external; ($n * 2, $s)";

    /**
     * Binds value with its type left to the declaration and runs the query. It returns the vendor
     * code from whichever of the bind or the execution throws first. The return after fail is
     * unreachable but lets the method compile.
     */
    private static String code(XQPreparedExpression expr, String name, String value)
    {
        try {
            expr.bindAtomicValue(new QName(name), value, null);
            expr.executeQuery().getSequenceAsString(null);
        } catch (XQException e) {
            return e.getVendorCode();
        }
        fail("no error");
        return null;
    }

    @Test
    public void bindsIntAndString() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        XQPreparedExpression expr = con.prepareExpression(EXT);
        expr.bindInt(new QName("n"), 21, null);
        expr.bindString(new QName("s"), "hi", null);
        // 21*2 gives 42, followed by the bound string.
        assertEquals("42 hi", expr.executeQuery().getSequenceAsString(null));
        // a new execution closes the open result, but keeps the values bound since
        expr.bindInt(new QName("n"), 5, null);
        // Only $n is rebound, to 5, giving 10, and $s keeps "hi".
        assertEquals("10 hi", expr.executeQuery().getSequenceAsString(null));
    }

    @Test
    public void bindsDocumentAsContextItem() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        XQPreparedExpression expr = con.prepareExpression("sum(/r/a)");
        // The document becomes the focus, so /r/a finds two elements and sum gives 1+2=3.
        expr.bindDocument(XQConstants.CONTEXT_ITEM, new ByteArrayInputStream(
            "<r><a>1</a><a>2</a></r>".getBytes(StandardCharsets.UTF_8)), "urn:d", null);
        assertEquals("3", expr.executeQuery().getSequenceAsString(null));
    }

    @Test
    public void rebindsContextItemAfterExecution() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        XQPreparedExpression expr = con.prepareExpression(". + 1");
        expr.bindInt(XQConstants.CONTEXT_ITEM, 1, null);
        assertEquals("2", expr.executeQuery().getSequenceAsString(null));
        // This rebind happens while the previous result is still open. The rebind at 465 comes
        // after the result was closed explicitly. The results are 5+1 and 7+1.
        expr.bindInt(XQConstants.CONTEXT_ITEM, 5, null);
        XQResultSequence result = expr.executeQuery();
        assertEquals("6", result.getSequenceAsString(null));
        result.close();
        expr.bindInt(XQConstants.CONTEXT_ITEM, 7, null);
        assertEquals("8", expr.executeQuery().getSequenceAsString(null));
    }

    @Test
    public void bindsStringToAbstractDeclaredType() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        XQPreparedExpression expr = con.prepareExpression(
            "declare variable $n as xs:anyAtomicType external; ($n, $n instance of xs:string)");
        // The string keeps its type under the abstract declaration, so the instance of test is
        // true.
        expr.bindString(new QName("n"), "x", null);
        assertEquals("x true", expr.executeQuery().getSequenceAsString(null));
    }

    @Test
    public void checksDeclaredTypeAndName() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        // "abc" cannot be cast to xs:integer and gives FORG0001. The name m is not declared by the
        // query and gives XQJ-0750.
        assertEquals("FORG0001", code(con.prepareExpression(EXT), "n", "abc"));
        assertEquals("XQJ-0750", code(con.prepareExpression(EXT), "m", "1"));
    }
}
