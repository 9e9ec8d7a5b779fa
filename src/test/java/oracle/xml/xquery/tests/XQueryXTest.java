/*
 * Checks that each query file run as text gives the same output as when -Dxq2xqx converts it to
 * XQueryX first. The helper same asserts that the two outputs match and returns that output for
 * the expected-value check. The queries cover typeswitch, computed constructors, prolog setters,
 * validate, kind tests and update expressions. A stored XQueryX file is also run directly and with
 * -Dxqx2xq.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Queries turned into XQueryX with -Dxq2xqx run as their text does; update XQueryX is read.
 */
public class XQueryXTest extends XTestCase
{
    /** The result of the query text, which -Dxq2xqx must give too. */
    private String same(String text) throws Exception {
        // Both runs read the same file, so only the -Dxq2xqx option differs between them.
        String q = write("q.xq", text);
        String result = run("-q", q);
        assertEquals(result, run("-q", "-Dxq2xqx", q));
        return result;
    }

    @Test
    public void typeswitchAndComputedConstructors() throws Exception {
        String q = "declare default element namespace 'urn:x'; declare boundary-space preserve;"
            + " for $v in (1, 's', <a/>) return typeswitch ($v) case $i as xs:integer return $i + 1"
            + " case xs:string return 'str' default $d return $d";
        assertEquals("2 str<a xmlns=\"urn:x\"/>", same(q));
        // Without -q, XTest prints the XQueryX form itself, which must include the typeswitch case
        // clauses and the boundary-space setting.
        String xqx = run("-Dxq2xqx", write("q.xq", q));
        assertTrue(xqx, xqx.contains("<xqx:typeswitchExprCaseClause>")
                   && xqx.contains("<xqx:boundarySpaceDecl>preserve</xqx:boundarySpaceDecl>"));
        assertEquals("<r>a<!--c--><!--d--><?p v?></r><?q x?>1 2",
                     same("<r>{text {'a'}, comment {'c'}, <!--d-->, <?p v?>}</r>,"
                          + " processing-instruction {'q'} {'x'}, ordered {1}, (# xs:p c #) {2}"));
    }

    @Test
    public void settersValidateAndKindTests() throws Exception {
        // The CDATA section prints as escaped text x&lt;y, and "empty greatest" puts () last, so
        // the for expression gives 1 2.
        assertEquals("<a/><a>x&lt;y</a>true true false true http://b/ 1 2",
                     same("declare ordering unordered; declare copy-namespaces preserve, inherit;"
                          + " declare construction strip; declare base-uri 'http://b/';"
                          + " declare default order empty greatest; (validate lax {<a/>},"
                          + " <a><![CDATA[x<y]]></a>, document {<a/>} instance of document-node(element(a)),"
                          + " <?p x?> instance of processing-instruction(p),"
                          + " <?p x?> instance of processing-instruction('q'),"
                          + " <a/> instance of element(a, xs:anyType?), static-base-uri(),"
                          + " for $x in (2, (), 1) order by $x return $x)"));
    }

    @Test
    public void updateForms() throws Exception {
        // Trace: f is inserted first, g goes after b, c is deleted, b's value is replaced by v and
        // b is renamed e, which gives <a><f/><e>v</e><g/></a>.
        assertEquals("<a><f/><e>v</e><g/></a>",
                     same("copy $x := <a><b>1</b><c/></a> modify (insert node <f/> as first into $x,"
                          + " insert node <g/> after $x/b, delete node $x/c,"
                          + " replace value of node $x/b with 'v', rename node $x/b as 'e') return $x"));
    }

    @Test
    public void updateXQueryXIsRead() throws Exception {
        // transform.xqx is a resource beside the test class, found through file.
        assertEquals("<a><b/></a>", run("-q", file("transform.xqx")));
        assertEquals("<a><b/></a>", run("-q", "-Dxqx2xq", file("transform.xqx")));
    }
}
