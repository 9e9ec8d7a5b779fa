/*
 * Runs the fn functions group by group as a user would, through the inherited query, write and
 * error helpers. Most tests compare the space-separated serialization of a sequence, some with "|"
 * strings as separators. The fails helper cuts an error's output down to its bare code. Error
 * cases are checked by that code.
 */
package oracle.xml.xquery.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The fn functions of XQuery 1.0 and XPath 2.0 Functions and Operators, group by group, run
 * through XTest as a user runs them.
 */
public class FunctionLibraryTest extends XTestCase
{
    /**
     * Kept in quotes so it can be spliced into a query as a string literal. The context test
     * strips the quotes.
     */
    private static final String CODEPOINT =
        "\"http://www.w3.org/2005/xpath-functions/collation/codepoint\"";

    /** The error code of the query's failure. */
    private String fails(String query) throws Exception
    {
        // Keeps only the word characters after "err:", so "err:FOCH0001 ..." becomes "FOCH0001".
        return error("-q", write("q.xq", query)).replaceAll("^err:(\\w+).*", "$1");
    }

    @Test
    public void accessors() throws Exception
    {
        // nilled is false for an element that is not nilled and empty for a text node, so empty()
        // is true.
        assertEquals("1.5 xy p:a false xy b xy true",
            query("string(1.5), string(<a>x<b>y</b></a>), node-name(<p:a xmlns:p=\"urn:p\"/>),"
                + " nilled(<a/>), <a>xy</a>/string(), <a b=\"1\"/>/@b/node-name(.),"
                + " <a>xy</a>/data(), empty(nilled(text{\"t\"}))"));
        // A function body has no context item, so string() with no argument raises XPDY0002.
        assertEquals("XPDY0002", fails("declare function local:f() { string() }; local:f()"));
    }

    @Test
    public void errorAndTrace() throws Exception
    {
        // The catch clause binds the error code and the description, in that order.
        assertEquals("e:bad boom",
            query("try { fn:error(QName(\"urn:e\", \"e:bad\"), \"boom\") }"
                + " catch * ($code, $desc) { ($code, $desc) }"));
        assertEquals("FOER0000", fails("fn:error()"));
        // The third argument carries (1, 2), so its count is 2.
        assertEquals("2 d", query("try { error(QName(\"urn:e\", \"e\"), \"d\", (1, 2)) }"
            + " catch * ($c, $d, $v) { count($v), $d }"));
        // trace returns its input unchanged and writes each item with its label to stderr, so "t:
        // 2" appears.
        assertEquals("1 2", query("trace((1, 2), \"t\")"));
        assertTrue(m_err.toString("UTF-8").contains("t: 2"));
    }

    @Test
    public void numbers() throws Exception
    {
        // round(2.5) gives 3 but round(-2.5) gives -2, and round(-0.4e0) keeps the sign as -0.
        // round-half-to-even rounds 2.5 to 2, 3.567812 to 3.57, and 12345 at precision -2 to
        // 12300.
        assertEquals("2 2.5 2 -2 3 -2 -0 2 3.57 12300 3 NaN 5",
            query("abs(-2), abs(-2.5), ceiling(1.2), floor(-1.2), round(2.5), round(-2.5),"
                + " round(-0.4e0), round-half-to-even(2.5), round-half-to-even(3.567812e0, 2),"
                + " round-half-to-even(12345, -2), abs(<a>-3</a>), number(\"x\"),"
                + " <a>5</a>/number()"));
    }

    @Test
    public void strings() throws Exception
    {
        // Under codepoint collation 'a' (97) sorts after 'B' (66), so compare gives 1.
        assertEquals("A-B-C bc 2 a b axc 1",
            query("string-join(for $w in tokenize(\"a b c\", \" \") return upper-case($w), \"-\"),"
                + " substring(\"abcd\", 2, 2), string-length(string(<a>xy</a>)),"
                + " normalize-space(\" a  b \"), translate(\"abc\", \"b\", \"x\"),"
                + " compare(\"a\", \"B\", " + CODEPOINT + ")"));
        // é is codepoint 233. encode-for-uri escapes the space, the slash and ü as UTF-8, while
        // escape-html-uri escapes only é. A start of -42 with infinite length returns all of
        // "12345".
        assertEquals("true true true a b-c 97 233 Hi true a%20b%2F%C3%BC a %C3%A9 12345 3",
            query("contains(\"abc\", \"b\"), starts-with(\"abc\", \"ab\"), ends-with(\"abc\", \"bc\"),"
                + " substring-before(\"a-b-c\", \"-\"), substring-after(\"a-b-c\", \"-\"),"
                + " string-to-codepoints(\"a&#xE9;\"), codepoints-to-string((72, 105)),"
                + " codepoint-equal(\"a\", \"a\"), encode-for-uri(\"a b/&#xFC;\"),"
                + " escape-html-uri(\"a &#xE9;\"), substring(\"12345\", -42, 1 div 0E0),"
                + " <a>abc</a>/string-length()"));
        // Codepoint 0 is not an XML character (FOCH0001). FOCH0002 is an unknown collation and
        // FOCH0003 an unsupported normalization form.
        assertEquals("FOCH0001", fails("codepoints-to-string(0)"));
        assertEquals("FOCH0002", fails("contains(\"abc\", \"b\", \"urn:no-such-collation\")"));
        assertEquals("FOCH0003", fails("normalize-unicode(\"a\", \"XX\")"));
    }

    @Test
    public void datesAndTimes() throws Exception
    {
        // Midnight UTC shown in +01:00 is 01:00 the same day.
        assertEquals("2020 5 2020-01-01T01:00:00+01:00",
            query("year-from-date(xs:date(\"2020-01-02\")),"
                + " hours-from-duration(xs:dayTimeDuration(\"PT5H\")),"
                + " adjust-dateTime-to-timezone(xs:dateTime(\"2020-01-01T00:00:00Z\"),"
                + " xs:dayTimeDuration(\"PT1H\"))"));
        // -P2Y15M normalizes to -3 years and -3 months, and P3DT25H to 4 days and 1 hour. Midnight
        // of 2002-03-07 at -07:00 is 21:00 on the 6th at -10:00. An empty timezone drops the
        // offset.
        assertEquals("-3 -3 4 1 7.5 -PT5H 2002-03-06-10:00 10:00:00 1999-12-31T12:00:00Z",
            query("years-from-duration(xs:duration(\"-P2Y15M\")),"
                + " months-from-duration(xs:duration(\"-P2Y15M\")),"
                + " days-from-duration(xs:duration(\"P3DT25H\")),"
                + " hours-from-duration(xs:duration(\"P3DT25H\")),"
                + " seconds-from-dateTime(xs:dateTime(\"2020-03-04T05:06:07.5-05:00\")),"
                + " timezone-from-dateTime(xs:dateTime(\"2020-03-04T05:06:07.5-05:00\")),"
                + " adjust-date-to-timezone(xs:date(\"2002-03-07-07:00\"), xs:dayTimeDuration(\"-PT10H\")),"
                + " adjust-time-to-timezone(xs:time(\"10:00:00-07:00\"), ()),"
                + " dateTime(xs:date(\"1999-12-31\"), xs:time(\"12:00:00Z\"))"));
        // PT15H is outside the -14 to +14 hour range, so FODT0003 is raised. The next query joins
        // a date and a time with different timezones, which gives FORG0008.
        assertEquals("FODT0003", fails("adjust-time-to-timezone(xs:time(\"10:00:00\"),"
            + " xs:dayTimeDuration(\"PT15H\"))"));
        assertEquals("FORG0008", fails("dateTime(xs:date(\"1999-12-31+01:00\"), xs:time(\"12:00:00Z\"))"));
    }

    @Test
    public void qnames() throws Exception
    {
        // resolve-QName("y") takes the element's default namespace, urn:d.
        assertEquals("e bad urn:e urn:q q:x urn:d",
            query("let $q := QName(\"urn:e\", \"e:bad\"), $e := <p:a xmlns:p=\"urn:p\""
                + " xmlns=\"urn:d\" xmlns:q=\"urn:q\"/> return (prefix-from-QName($q),"
                + " local-name-from-QName($q), namespace-uri-from-QName($q),"
                + " namespace-uri-for-prefix(\"q\", $e), resolve-QName(\"q:x\", $e),"
                + " namespace-uri-from-QName(resolve-QName(\"y\", $e)))"));
        // in-scope-prefixes lists xml as well as the declared p.
        assertEquals("xml p", query("in-scope-prefixes(<p:a xmlns:p=\"urn:p\"/>)"));
        // The unbound prefix z gives FONS0004. A prefixed name with an empty namespace URI gives
        // FOCA0002.
        assertEquals("FONS0004", fails("resolve-QName(\"z:x\", <a/>)"));
        assertEquals("FOCA0002", fails("QName(\"\", \"p:x\")"));
    }

    @Test
    public void namespacesOfDocumentElementsAndCopies() throws Exception
    {
        String ns = write("ns.xml", "<r xmlns:p=\"urn:p\"><c/></r>").replace('\\', '/');
        String defs = write("defs.xml", "<defs xmlns:t=\"urn:types\"><field type=\"t:int\"/></defs>")
            .replace('\\', '/');
        // The document element read through doc keeps p in scope, and a copy of c placed inside w
        // still has p.
        assertEquals("xml p urn:p p:x xml p",
            query("in-scope-prefixes(doc(\"" + ns + "\")/*), namespace-uri-for-prefix(\"p\","
                + " doc(\"" + ns + "\")/*), resolve-QName(\"p:x\", doc(\"" + ns + "\")//c),"
                + " in-scope-prefixes(<w>{doc(\"" + ns + "\")//c}</w>/c)"));
        // The t prefix in the attribute value still resolves after field is copied into wrap.
        assertEquals("urn:types", query("let $f := <wrap>{doc(\"" + defs + "\")//field}</wrap>/field"
            + " return namespace-uri-from-QName(resolve-QName(string($f/@type), $f))"));
    }

    @Test
    public void nodes() throws Exception
    {
        assertEquals("p:a a urn:p NaN",
            query("name(<p:a xmlns:p=\"urn:p\"/>), local-name(<p:a xmlns:p=\"urn:p\"/>),"
                + " namespace-uri(<p:a xmlns:p=\"urn:p\"/>), number(\"x\")"));
        // en-US matches "en". The context node a is "en", so "de" is false even though its child
        // is "de". The match ignores case, and b inherits en-US from its parent.
        assertEquals("b p:a pi true false true true",
            query("let $e := <p:a xmlns:p=\"urn:p\" b=\"1\"/> return ($e/@b/name(), $e/name(),"
                + " name(processing-instruction pi {\"x\"}), lang(\"en\", <a xml:lang=\"en-US\"/>),"
                + " lang(\"de\", <a xml:lang=\"en\"><b xml:lang=\"de\"/></a>),"
                + " <p xml:lang=\"EN\">x</p>/lang(\"en\"),"
                + " <a xml:lang=\"en-US\"><b/></a>/b/lang(\"en\"))"));
        // name needs a node, so the number 1 gives XPTY0004.
        assertEquals("XPTY0004", fails("name(1)"));
    }

    @Test
    public void sequences() throws Exception
    {
        // 1 and 1.0 are equal while the string "1" is distinct, giving "1 1 2". index-of returns
        // the positions 1 and 3.
        assertEquals("1 1 2 | 1 3 | 3 2 1 | 2 3",
            query("distinct-values((1, \"1\", 1.0, 2)), \"|\", index-of((1, 2, 1), 1), \"|\","
                + " reverse(1 to 3), \"|\", subsequence(1 to 5, 2, 2)"));
        // distinct-values treats double NaN and float NaN as one value, and "a" and untypedAtomic
        // "a" as one. A start of 1.5 rounds to 2, so subsequence gives 2.
        assertEquals("1 a b 2 3 | 1 3 |<b><c/></b><a/>| NaN a | 2 | true false",
            query("insert-before((1, 2, 3), 2, (\"a\", \"b\")), \"|\", remove((1, 2, 3), 2), \"|\","
                + " reverse((<a/>, <b><c/></b>)), \"|\", distinct-values((xs:double(\"NaN\"),"
                + " xs:float(\"NaN\"), \"a\", xs:untypedAtomic(\"a\"))), \"|\","
                + " subsequence((1, 2, 3), 1.5, 1), \"|\", doc-available(\""
                + write("d.xml", "<a/>").replace('\\', '/')
                + "\"), doc-available(\"no-such-file.xml\")"));
        // The DTD makes id an ID and ref an IDREF on e, and f carries xml:id.
        String ids = write("ids.xml", "<!DOCTYPE r [<!ATTLIST e id ID #IMPLIED ref IDREF #IMPLIED>]>"
            + "<r><e id=\"a\"/><f xml:id=\"c\"/><e ref=\"a\"/></r>").replace('\\', '/');
        // id returns the matches for c and a in document order and skips the unknown x. idref
        // finds the ref attribute.
        assertEquals("<e id=\"a\"/><f xml:id=\"c\"/>| ref",
            query("id((\"c a\", \"x\"), doc(\"" + ids + "\")), \"|\","
                + " idref(\"a\", doc(\"" + ids + "\"))/name()"));
        // A node that is not in a document gives FODC0001. The next three are the cardinality
        // errors of exactly-one, zero-or-one and one-or-more.
        assertEquals("FODC0001", fails("id(\"a\", <x/>)"));
        assertEquals("FORG0005", fails("exactly-one((1, 2))"));
        assertEquals("FORG0003", fails("zero-or-one((1, 2))"));
        assertEquals("FORG0004", fails("one-or-more(())"));
    }

    @Test
    public void resolveUri() throws Exception
    {
        // "x/" replaces the last segment "a", ".." climbs from /a/b/c to /a/, and "//g" replaces
        // the authority.
        assertEquals("http://h.org/v1.0/x/ http://x.org/a/ http://g",
            query("resolve-uri(\"x/\", \"http://h.org/v1.0/a\"), resolve-uri(\"..\", \"http://x.org/a/b/c\"),"
                + " resolve-uri(\"//g\", \"http://a/b/c\")"));
        m_tmp.newFolder("v1.0");
        // The dotted folder name must survive when xml:base "sub/" is resolved against the
        // document's location.
        String doc = write("v1.0/d.xml", "<a xml:base=\"sub/\"/>").replace('\\', '/');
        assertTrue(query("base-uri(doc(\"" + doc + "\")/a)").endsWith("/v1.0/sub/"));
    }

    @Test
    public void context() throws Exception
    {
        // current-dateTime is stable within one query, so eq holds. The default collation is the
        // codepoint URI without quotes.
        assertEquals("true true true " + CODEPOINT.replace("\"", ""),
            query("current-dateTime() eq current-dateTime(),"
                + " current-date() eq xs:date(current-dateTime()),"
                + " implicit-timezone() eq timezone-from-time(current-time()), default-collation()"));
    }
}
