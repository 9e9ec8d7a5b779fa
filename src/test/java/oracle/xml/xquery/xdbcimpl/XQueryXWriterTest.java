/*
 * Converts the query //a/child::p:b[1] to XQueryX, serializes it and compares the result with one
 * exact string. The leading // becomes a root expression followed by a descendant-or-self step
 * with an any-kind test. The unnamed-axis step a gets the child axis. The explicit child:: axis
 * takes p:b as its name test, with a prefix attribute and the [1] predicate.
 */
package oracle.xml.xquery.xdbcimpl;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.xdbc.Context;

import org.junit.Test;

public class XQueryXWriterTest
{
    @Test
    public void pathStepsGetTheirAxesAndAnExplicitAxisTakesTheNextNodeAsItsTest() throws Exception {
        String xqx = new Serializer().serialize(
            XQueryXWriter.convert(new StringReader("//a/child::p:b[1]"), new Context()));
        // This is the shared opening of every expected step. Each step appends its axis name and
        // closes xpathAxis itself.
        String step = "<xqx:stepExpr><xqx:xpathAxis>";
        assertEquals("<xqx:module xmlns:xqx=\"http://www.w3.org/2005/XQueryX\"><xqx:mainModule>"
            + "<xqx:queryBody><xqx:pathExpr><xqx:rootExpr/>"
            + step + "descendant-or-self</xqx:xpathAxis><xqx:anyKindTest/></xqx:stepExpr>"
            + step + "child</xqx:xpathAxis><xqx:nameTest>a</xqx:nameTest></xqx:stepExpr>"
            + step + "child</xqx:xpathAxis><xqx:nameTest xqx:prefix=\"p\">b</xqx:nameTest>"
            + "<xqx:predicates><xqx:integerConstantExpr><xqx:value>1</xqx:value>"
            + "</xqx:integerConstantExpr></xqx:predicates></xqx:stepExpr>"
            + "</xqx:pathExpr></xqx:queryBody></xqx:mainModule></xqx:module>", xqx);
    }
}
