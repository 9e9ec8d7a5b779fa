/*
 * Exercises OXQCSerializationParameters through two routes: XQJ Properties, given to the
 * constructor or to setXQJProperty, and output declarations given through setSchemaProperty.
 * createProperties writes the parameters back, and validateProperties checks their combinations.
 * assertFails expects one specific XQueryException.
 */
package oracle.xml.xquery.xqjimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.Charset;
import java.util.Properties;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQuerySerializationException;
import oracle.xml.xquery.exceptions.XQueryStaticException;

import org.junit.Test;

/**
 * Serialization parameters given as XQJ properties and as output declarations: what is
 * accepted, what is written back, and which combinations are refused.
 */
public class SerializationParametersTest
{
    /**
     * The AssertionError from fail is not an XQueryException, so it escapes the catch. The test
     * then fails with the expected vendor code in its message.
     */
    private static void assertFails(XQueryException code, Runnable0 r)
    {
        try {
            r.run();
            fail("expected " + code.getVendorCode());
        } catch (XQueryException e) {
            assertEquals(code, e);
        }
    }

    /**
     * This works like Runnable but may throw XQueryException, so method references such as
     * p::validateProperties and throwing lambdas fit.
     */
    private interface Runnable0
    {
        void run() throws XQueryException;
    }

    @Test
    public void xqjPropertiesRoundTripAndValidation() throws Exception
    {
        Properties in = new Properties();
        // The upper-case YES is accepted and written back as "yes". out holds only the two
        // parameters that were set, so defaults are not written back.
        in.setProperty("indent", "YES");
        in.setProperty("standalone", "yes");
        final OXQCSerializationParameters p = new OXQCSerializationParameters(in);
        assertTrue(p.isIndent());
        Properties out = p.createProperties();
        assertEquals(2, out.size());
        assertEquals("yes", out.getProperty("indent"));
        assertEquals("yes", out.getProperty("standalone"));

        // standalone needs the XML declaration, which is omitted by default
        assertFails(XQuerySerializationException.BAD_PARAMETERS, p::validateProperties);
        p.setOmitXMLDeclaration(false);
        p.validateProperties();

        p.setEncoding(Charset.forName("ISO-8859-1"));
        // The euro sign cannot be encoded in ISO-8859-1, so mapping x to it is refused.
        p.addCharacterMapping('x', "\u20ac");
        assertFails(XQuerySerializationException.CAN_NOT_ENCODE, p::validateProperties);
        assertFails(XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_B,
            () -> p.setXQJProperty("standalone", "maybe"));
    }

    @Test
    public void outputDeclarations() throws Exception
    {
        final OXQCSerializationParameters p = new OXQCSerializationParameters();
        p.setSchemaProperty("indent", "yes", null);
        assertTrue(p.isIndent());
        // unlike XQJ properties, declarations are case-sensitive
        assertFails(XQuerySerializationException.PARAM_VALUE_NOT_SUPPORTED_B,
            () -> p.setSchemaProperty("omit-xml-declaration", "NO", null));
        // The refused value leaves omit-xml-declaration at its default of true.
        assertTrue(p.isOmitXMLDeclaration());
        // a standard parameter the serializer does not support is left alone, an unknown refused
        p.setSchemaProperty("byte-order-mark", "yes", null);
        // byte-order-mark is accepted but not written back.
        assertFalse(p.createProperties().containsKey("byte-order-mark"));
        assertFails(XQueryStaticException.OUTPUT_DECL_NOT_SUPPORTED,
            () -> p.setSchemaProperty("no-such-parameter", "1", null));
    }
}
