/*
 * Round-trips queries between XQuery text and its XML form, XQueryX, through a connection object.
 * One conversion turns XQuery text into XQueryX, and the other writes XQueryX back as XQuery into
 * a byte stream. The expected strings pin down how the writer brackets every expression, breaks
 * FLWOR clauses onto lines, rewrites string quotes and keeps entity references as written.
 */
package oracle.xml.xquery.compiler.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.xdbcimpl.XDBCConnection;

import org.junit.Test;

public class XQueryGeneratorTest
{
    /**
     * Media type that marks an entity as XQueryX input for the conversion.
     */
    private static final String XQX = "application/xquery+xml";

    /**
     * Encodes and decodes with the same charset, UTF-8, so the returned string matches what the
     * writer produced.
     */
    private static String toXQuery(XDBCConnection conn, Object xqueryX) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        conn.convertXQueryXToXQuery(new OXQEntity(xqueryX, XQX), out, "UTF-8");
        return out.toString("UTF-8");
    }

    @Test
    public void xqueryXTokensAndTextBecomeXQueryWithUpdatesAndEscapes() throws Exception
    {
        XDBCConnection conn = new XDBCConnection(new Properties());
        String query = "declare variable $v external; for $i at $n in $v order by $i"
            + " return <a x=\"{$i}&quot;\">t&lt;{$n}</a>, \"q\"\"&amp;\" eq 'x', $v[1]/@id";
        // Each item of the comma list comes back parenthesized, the single-quoted literal comes
        // back double-quoted, doubled quotes and entity references stay as written, and @id is
        // written with its full axis name.
        assertEquals("declare variable $v external;\n"
            + "((for $i at $n in $v\n order by $i\n return <a x=\"{$i}&quot;\">t&lt;{$n}</a>),"
            + " (\"q\"\"&amp;\" eq \"x\"), (($v)[1]/attribute::id))\n",
            toXQuery(conn, conn.convertXQueryToXQueryX(new OXQEntity(query, "application/xquery"))));

        // XQueryX written by hand with the update namespace: a delete of $d, and an insert of 1 as
        // last into the context item.
        String updates = "<x:module xmlns:x='http://www.w3.org/2005/XQueryX'"
            + " xmlns:u='http://www.w3.org/2007/xquery-update-10'><x:mainModule><x:queryBody>"
            + "<x:sequenceExpr><u:deleteExpr><u:targetExpr><x:varRef><x:name>d</x:name></x:varRef>"
            + "</u:targetExpr></u:deleteExpr><u:insertExpr><u:sourceExpr><x:integerConstantExpr>"
            + "<x:value>1</x:value></x:integerConstantExpr></u:sourceExpr><u:insertInto><u:insertAsLast/>"
            + "</u:insertInto><u:targetExpr><x:contextItemExpr/></u:targetExpr></u:insertExpr>"
            + "</x:sequenceExpr></x:queryBody></x:mainModule></x:module>";
        // Update expressions get the same per-item parentheses, and the context item prints as a
        // dot.
        assertEquals("((delete nodes $d), (insert nodes 1 as last into .))\n", toXQuery(conn, updates));
    }
}
