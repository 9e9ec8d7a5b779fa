/*
 * Runs queries against the schema s.xsd through the XTestCase helpers. Each query is prefixed with
 * an import of s.xsd under the prefix s, located by a file URI, so schema types can be used in
 * casts, validation and sequence type tests. Results are compared as the serialized items
 * separated by spaces, and errors by the leading err: code. The last test starts XTest in a JVM of
 * its own and checks its exit status and standard output.
 */
package oracle.xml.xquery.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import oracle.xml.xquery.tests.XTestCase;

import org.junit.Test;

/**
 * The global named types of an imported schema (s.xsd) in queries run by XTest: validate type,
 * element and attribute tests, casts to user simple and union types, the built-in list types.
 */
public class SchemaTypesTest extends XTestCase
{
    /** Runs the query with s.xsd imported under the prefix s. */
    private String schemaQuery(String body) throws Exception {
        return query(prolog() + body);
    }

    private String prolog() throws Exception {
        // The path from file("s.xsd") becomes a file URI, which is the form the at clause of the
        // import takes.
        return "import schema namespace s = 'urn:s' at '" + new File(file("s.xsd")).toURI() + "';\n";
    }

    private String schemaError(String body) throws Exception {
        // The query is written to q.xq and run with -q; callers check only the error code that
        // starts the returned text.
        return error("-q", write("q.xq", prolog() + body));
    }

    @Test
    public void validateType() throws Exception {
        // 3 < 20 is true only if the children are compared as integers; compared as strings, "3"
        // would sort after "20".
        assertEquals("<s:other xmlns:s=\"urn:s\"><s:n>3</s:n><s:n>20</s:n></s:other>true true",
            schemaQuery("let $t := validate type s:T { <s:other><s:n>3</s:n><s:n>20</s:n></s:other> }\n"
                + "return ($t, $t/s:n[1] < $t/s:n[2], data($t/s:n[2]) instance of xs:integer)"));
    }

    @Test
    public void elementAndAttributeTests() throws Exception {
        // The unvalidated <s:root/> is not element(*, s:T), and the attribute m is typed s:Small,
        // not xs:date, which gives the two false values.
        assertEquals("true true false true true false",
            schemaQuery("let $v := validate { <s:root m='42'><s:n>1</s:n></s:root> }\n"
                + "return ($v instance of element(*, s:T), $v instance of element(s:root, s:T),"
                + " <s:root/> instance of element(*, s:T), $v/@m instance of attribute(*, s:Small),"
                + " data($v/@m) instance of s:Small, $v/@m instance of attribute(*, xs:date))"));
    }

    @Test
    public void castsToUserSimpleType() throws Exception {
        // "7" is castable to s:Small and "700" is not; the integer 5 casts to s:Small and prints
        // as 5.
        assertEquals("true false 5", schemaQuery(
            "(\"7\" castable as s:Small, \"700\" castable as s:Small, xs:integer(\"5\") cast as s:Small)"));
        // The cast that castable rejected must fail with FORG0001.
        String e = schemaError("\"700\" cast as s:Small");
        assertTrue(e, e.startsWith("err:FORG0001"));
    }

    @Test
    public void castsToUnionType() throws Exception {
        // The string cast to the union s:U becomes an xs:date member, and an integer cast to s:U
        // is still an instance of s:U.
        assertEquals("2020-01-02 true true", schemaQuery(
            "let $d := \"2020-01-02\" cast as s:U return ($d, $d instance of xs:date, 5 cast as s:U instance of s:U)"));
        // "x" matches no member type of s:U, so the cast fails with FORG0001.
        String e = schemaError("\"x\" cast as s:U");
        assertTrue(e, e.startsWith("err:FORG0001"));
    }

    @Test
    public void nilledElementKeepsItsNilledProperty() throws Exception {
        // xsi:nil='true' makes the element nilled, so its typed value is empty and its count is 0.
        assertEquals("true 0", schemaQuery("let $o := validate { <s:opt xmlns:xsi="
            + "'http://www.w3.org/2001/XMLSchema-instance' xsi:nil='true'/> }\n"
            + "return (nilled($o), count(data($o)))"));
    }

    @Test
    public void idFindsAttributeOfTypeId() throws Exception {
        // id('b2') finds the second s:e through its xs:ID attribute, whose string value is "two".
        assertEquals("true two", schemaQuery(
            "let $d := validate { document { <s:ids><s:e id='b1'>one</s:e><s:e id='b2'>two</s:e></s:ids> } }\n"
            + "return ($d//s:e[2]/@id instance of attribute(*, xs:ID), string(id('b2', $d)))"));
    }

    @Test
    public void listTypesAndIdrefOfIdrefs() throws Exception {
        // refs='b2 b1' is a list of two IDREF values, and idref('b2') returns the attributes refs
        // and ref, which both name b2.
        assertEquals("2 true true refs ref", schemaQuery(
            "let $d := validate { document { <s:ids><s:e id='b1' refs='b2 b1'>one</s:e>"
            + "<s:e id='b2' ref='b2'>two</s:e></s:ids> } }\n"
            + "return (count(data($d//@refs)), data($d//@refs)[2] instance of xs:IDREF,"
            + " $d//@refs instance of attribute(*, xs:IDREFS), for $a in idref('b2', $d) return local-name($a))"));
    }

        /** XTest in a JVM of its own, where XMLBeans first loads log4j: only the result is printed. */
    @Test
    public void quietRunPrintsOnlyResult() throws Exception {
        // The child JVM runs this JVM's java binary with the same class path, and its standard
        // error is discarded so that only standard output is compared.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "oracle.xml.xquery.tests.XTest", "-q",
            write("q.xq", prolog() + "(validate { <s:root><s:n>1</s:n></s:root> })/s:n + 1"))
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The whole output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        // n is 1 after validation, so n + 1 prints as exactly "2".
        assertEquals("2", out);
    }
}
