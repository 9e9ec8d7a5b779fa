/*
 * Each test runs a query through the inherited query, error and write helpers and compares the
 * serialized result. Serialization parameters come from output: options in the prolog, from a
 * Properties object passed to XQJ, or from a parameter document written beside the query. Every
 * query string starts with NS so that the output prefix is bound.
 */
package oracle.xml.xquery.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.xml.xquery.XQConnection;

import oracle.xml.xquery.OXQDataSource;
import oracle.xml.xquery.tests.XTestCase;

import org.junit.Test;

/**
 * Serialization parameters declared by a query or given through XQJ take effect in the output.
 */
public class SerializationParametersTest extends XTestCase
{
    /**
     * Binds the output prefix to the serialization namespace, which every option declaration below
     * needs.
     */
    private static final String NS =
        "declare namespace output = 'http://www.w3.org/2010/xslt-xquery-serialization';\n";

    @Test
    public void textMethodWritesOnlyText() throws Exception
    {
        // The text method writes the element's string value "x & yz" unescaped and with no tags. A
        // space appears only between the two adjacent atomics 't' and 1.
        assertEquals("x & yzt 1", query(NS + "declare option output:method 'text';\n"
            + "<r><a>x &amp; y</a><b>z</b></r>, 't', 1"));
    }

    @Test
    public void cdataSectionsAndDoctype() throws Exception
    {
        // Only the content of a goes into a CDATA section, so its '<' is not escaped. The doctype
        // line carries both the public and the system identifier.
        assertEquals("<!DOCTYPE r PUBLIC \"-//R//EN\" \"r.dtd\"><r><a><![CDATA[x < y]]></a>"
            + "<b>z</b></r>", query(NS + "declare option output:cdata-section-elements 'a';\n"
            + "declare option output:doctype-system 'r.dtd';\n"
            + "declare option output:doctype-public '-//R//EN';\n"
            + "<r><a>x &lt; y</a><b>z</b></r>"));
    }

    @Test
    public void characterMapAndNormalizationThroughXQJ() throws Exception
    {
        XQConnection con = new OXQDataSource().getConnection();
        Properties props = new Properties();
        // Maps '*' to a replacement that is written without escaping, in the attribute as well as
        // in the text.
        props.setProperty("use-character-maps", "*=&star\\;");
        // NFC normalization composes e plus the combining acute U+0301 into U+00E9.
        assertEquals("<a b=\"&star;\">\u00e9&star;</a>", con.prepareExpression(
            NS + "declare option output:normalization-form 'NFC';\n<a b='*'>e&#x301;*</a>")
            .executeQuery().getSequenceAsString(props));
        // The connection is closed only after the assertion passes.
        con.close();
    }

    @Test
    public void standaloneWithoutDeclarationFails() throws Exception
    {
        // Asking for standalone while omitting the XML declaration must fail with SEPM0009, and
        // the message must contain that code.
        String message = error("-q", write("q.xq", NS
            + "declare option output:omit-xml-declaration 'yes';\n"
            + "declare option output:standalone 'yes';\n<r/>"));
        assertTrue(message, message.contains("SEPM0009"));
    }

    @Test
    public void characterMapFromParameterDocumentAndNormalization() throws Exception
    {
        write("p.xml", "<output:serialization-parameters "
            + "xmlns:output='http://www.w3.org/2010/xslt-xquery-serialization'>"
            + "<output:use-character-maps>"
            + "<output:character-map character='*' map-string='&amp;star;'/>"
            + "</output:use-character-maps></output:serialization-parameters>");
        // Must give the same output as the XQJ character-map test, with the map taken from the
        // parameter document.
        assertEquals("<a b=\"&star;\">\u00e9&star;</a>", query(NS
            + "declare option output:parameter-document 'p.xml';\n"
            + "declare option output:normalization-form 'NFC';\n<a b='*'>e&#x301;*</a>"));
    }

    @Test
    public void parameterDocumentMethodTextIndentNo() throws Exception
    {
        write("p.xml", "<output:serialization-parameters "
            + "xmlns:output='http://www.w3.org/2010/xslt-xquery-serialization'>"
            + "<output:method value='text'/><output:indent value='no'/>"
            + "</output:serialization-parameters>");
        // With method text and indent no, the two text nodes come out joined as "xy" with nothing
        // between them.
        assertEquals("xy", query(NS + "declare option output:parameter-document 'p.xml';\n"
            + "<r><a>x</a><b>y</b></r>"));
    }
}
