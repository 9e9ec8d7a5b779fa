/*
 * Checks three things in XMLBeansUtil: the lexical checks for NCName, anyURI and integer values,
 * the splitting of whitespace-separated lists, and the pure-union test on types compiled with
 * XMLBeans against its built-in type loader. A rejected value must throw the BAD_CAST_OR_CTOR_VAL
 * error, and assertRejected picks the validator from a selector number. The union test takes a
 * work deque, and each call must leave it empty, so one deque can be shared across every check.
 */
package oracle.xml.xquery.schema.xmlbeans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayDeque;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.junit.Test;

public class XMLBeansUtilTest
{
    /**
     * Selector 0 calls the NCName check, 1 the anyURI check and any other value the integer check.
     * The test passes only when the thrown exception equals BAD_CAST_OR_CTOR_VAL.
     */
    private static void assertRejected(String value, int which)
    {
        try
        {
            if (which == 0)
                XMLBeansUtil.validateNCName(value);
            else if (which == 1)
                XMLBeansUtil.validateAnyURI(value);
            else
                XMLBeansUtil.validateInteger(value);
            // fail throws an AssertionError, which is not an XQueryException, so an accepted value
            // is not swallowed by the catch below.
            fail(value);
        }
        catch (XQueryException e)
        {
            assertEquals(XQueryDynamicException.BAD_CAST_OR_CTOR_VAL, e);
        }
    }

    @Test
    public void lexicalRulesCollapseAndReject() throws XQueryException
    {
        // Leading spaces and the trailing newline are collapsed before the check, so the trimmed
        // name comes back.
        assertEquals("a-1.b", XMLBeansUtil.validateNCName("  a-1.b\n"));
        // A colon, a leading digit and the empty string each break the NCName rule.
        assertRejected("a:b", 0);
        assertRejected("1a", 0);
        assertRejected("", 0);
        assertEquals("../x?y#z", XMLBeansUtil.validateAnyURI(" ../x?y#z "));
        // "%gg" is not a valid percent escape because g is not a hex digit, and "a#b#c" holds more
        // than one fragment separator.
        assertRejected("http://example.com/%gg", 1);
        assertRejected("a#b#c", 1);
        // Surrounding spaces and leading zeros are accepted: " -007 " gives -7. BigDecimal
        // equality also compares scale, so the result must have scale 0.
        assertEquals(new BigDecimal(-7), XMLBeansUtil.validateInteger(" -007 "));
        // Values that are integral in number but carry a decimal point or an exponent are still
        // rejected.
        assertRejected("1.0", 2);
        assertRejected("1e3", 2);
    }

    @Test
    public void splitListOnXmlWhitespace()
    {
        // Space, tab, CR and LF all separate tokens, while a colon stays inside its token.
        assertArrayEquals(new String[] { "a", "b:c", "d" }, XMLBeansUtil.splitList(" a\t b:c\r\nd "));
        // Input made only of whitespace gives null, not an empty array.
        assertNull(XMLBeansUtil.splitList(" \n "));
    }

    @Test
    public void pureUnionTypes() throws Exception
    {
        // Only "pure" is a union whose members, including the nested union "inner", are all
        // atomic. The others bring in a list type, directly or through nesting, or a restriction
        // of a union.
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='u' xmlns:u='u'>"
            + "<xs:simpleType name='pure'><xs:union memberTypes='xs:int u:inner'/></xs:simpleType>"
            + "<xs:simpleType name='inner'><xs:union memberTypes='xs:date xs:string'/></xs:simpleType>"
            + "<xs:simpleType name='ints'><xs:list itemType='xs:int'/></xs:simpleType>"
            + "<xs:simpleType name='withList'><xs:union memberTypes='xs:int u:ints'/></xs:simpleType>"
            + "<xs:simpleType name='deepList'><xs:union memberTypes='xs:int u:withList'/></xs:simpleType>"
            + "<xs:simpleType name='restricted'><xs:restriction base='u:inner'>"
            + "<xs:enumeration value='x'/></xs:restriction></xs:simpleType>"
            + "<xs:simpleType name='overRestricted'><xs:union memberTypes='xs:int u:restricted'/></xs:simpleType>"
            + "</xs:schema>";
        SchemaTypeSystem sts = XmlBeans.compileXsd(new XmlObject[] { SchemaDocument.Factory.parse(xsd) },
                                                   XMLBeansUtil.getBuiltInTypeLoader(), null);
        ArrayDeque<Object> work = new ArrayDeque<Object>();
        // Nested union members are followed through the work deque, which must be drained when the
        // call returns.
        assertTrue(XMLBeansUtil.isPureUnionType(sts.findType(new javax.xml.namespace.QName("u", "pure")), work));
        assertTrue(work.isEmpty());
        // Each of these names must be rejected, and the deque must be empty after every call.
        for (String name : new String[] { "ints", "withList", "deepList", "restricted", "overRestricted" })
        {
            assertFalse(name, XMLBeansUtil.isPureUnionType(sts.findType(new javax.xml.namespace.QName("u", name)), work));
            assertTrue(work.isEmpty());
        }
        // A built-in atomic type is not a union at all.
        assertFalse(XMLBeansUtil.isPureUnionType(XmlBeans.getBuiltinTypeSystem().findType(
            new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int")), work));
    }
}
