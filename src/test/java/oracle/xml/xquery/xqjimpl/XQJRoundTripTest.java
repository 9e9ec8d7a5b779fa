/*
 * Runs whole queries through the XQJ API, from preparing to reading the result. The tests cover
 * binding and iteration, how the cursor moves over node items, and how text nodes and element
 * namespaces are built. They also check that closing one result does not break later executions,
 * and that properties passed to getSequenceAsString override the query's output declarations.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;

import oracle.xml.xquery.OXQDataSource;

import org.junit.Test;

/**
 * Queries run through the XQJ API, as in the README.
 */
public class XQJRoundTripTest
{
    @Test
    public void readmeExample() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        XQPreparedExpression expr = con.prepareExpression(
            "declare variable $n as xs:integer external; for $i in 1 to $n return $i * 2");
        expr.bindInt(new QName("n"), 3, null);
        assertEquals("2 4 6", expr.executeQuery().getSequenceAsString(null));
    }

    @Test
    public void cursorSkipsWholeNodesAndSerializesFromCurrentItem() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        XQResultSequence seq = con.prepareExpression("(<a><b/><c/></a>, 'y', <c/>)").executeQuery();
        // The second next moves past the whole element a, with its children b and c, to 'y', so
        // the cursor steps by item.
        assertTrue(seq.next());
        assertTrue(seq.next());
        assertEquals("y", seq.getAtomicValue());
        // Serialization starts at the current item and takes the rest of the sequence. Nothing is
        // left afterwards, so next returns false.
        assertEquals("y<c/>", seq.getSequenceAsString(null));
        assertFalse(seq.next());
    }

    @Test
    public void textNodesAreMadeFromAtomizedContent() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        // The text constructor atomizes <a>x</a> and 1 to "x" and "1" and joins them with a space.
        // data(<b>x</b>) puts "x" into <a>.
        assertEquals("x 1<a>x</a>", con.prepareExpression(
            "text { <a>x</a>, 1 }, <a>{data(<b>x</b>)}</a>").executeQuery().getSequenceAsString(null));
    }

    /** Only namespace declaration attributes add namespaces beyond those of the names used. */
    @Test
    public void constructedElementsDeclareOnlyTheirOwnNamespaces() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        // The declared prefix p never appears. xmlns:q is written only on the element that carries
        // it, and the child <b/> does not repeat it.
        assertEquals("<a/><a xmlns:q=\"v\"><b/></a>", con.prepareExpression(
            "declare namespace p = 'u'; <a/>, <a xmlns:q='v'><b/></a>").executeQuery()
            .getSequenceAsString(null));
    }

    /** A copy registers a store with the execution's closer, which closing a result closes. */
    @Test
    public void closedResultLeavesLaterExecutionsTheirOwnResourceCloser() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        String copy = "copy $c := <a/> modify () return $c";
        // The first result is closed at once. The other expression must still run twice, each run
        // with its own closer.
        con.prepareExpression(copy).executeQuery().close();
        XQPreparedExpression expr = con.prepareExpression(copy);
        assertEquals("<a/>", expr.executeQuery().getSequenceAsString(null));
        assertEquals("<a/>", expr.executeQuery().getSequenceAsString(null));
    }

    @Test
    public void propertiesOverTheQuerysOutputDeclarations() throws Exception
    {
        XQPreparedExpression expr = new OXQDataSource().getConnection().prepareExpression(
            "declare namespace output = 'http://www.w3.org/2010/xslt-xquery-serialization';"
            + "declare option output:omit-xml-declaration 'no'; <a/>");
        // The output declaration keeps the XML declaration, with UTF-8 as its encoding. The
        // property passed next omits it.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a/>",
            expr.executeQuery().getSequenceAsString(null));
        Properties props = new Properties();
        props.setProperty("omit-xml-declaration", "yes");
        assertEquals("<a/>", expr.executeQuery().getSequenceAsString(props));
    }
}
