/*
 * Checks regular-expression matching, replacement and tokenizing through engines obtained from
 * ReEngine.Factory, one per pattern and flag string. re builds an engine, tokens drains tokenize
 * into a list, and fails expects building the engine or replacing in "abc" to throw a given error
 * constant. The Java-syntax flag "j" is exercised only while the static
 * XQRL.ALLOW_JAVA_REGEX_OPTION is switched on, and the switch is reset afterwards.
 */
package oracle.xml.xquery.runtime.strings.re;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.xquery.context.XQRL;
import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;

import org.junit.Test;

/**
 * fn:matches, fn:replace and fn:tokenize semantics through the engines the factory returns.
 */
public class ReEngineTest
{
    private static ReEngine re(String pattern, String flags) throws XQueryException
    {
        return ReEngine.Factory.getInstance().createEngine(pattern, flags);
    }

    private static List<String> tokens(ReEngine e, String input) throws XQueryException
    {
        List<String> out = new ArrayList<String>();
        for (Iterator<String> it = e.tokenize(input); it.hasNext(); )
            out.add(it.next());
        return out;
    }

    /**
     * The pattern or flags may be rejected when the engine is built, or the replacement when
     * replace runs; the caught exception must equal the expected constant.
     */
    private static void fails(XQueryException expected, String pattern, String flags,
                              String replacement)
    {
        try
        {
            ReEngine e = re(pattern, flags);
            e.replace("abc", replacement);
            fail(pattern);
        }
        catch (XQueryException x)
        {
            assertEquals(expected, x);
        }
    }

    @Test
    public void xpathSemanticsAndFlags() throws Exception
    {
        // search, anchors of the whole string also in later searches, no Perl '$' before "\n"
        assertTrue(re("b", "").match("abc"));
        // Only the first "a" is replaced: "^" anchors to the start of the whole input, not to
        // where each later search begins.
        assertEquals("baa", re("^a", "").replace("aaa", "b"));
        // Unlike in Perl, "$" does not match before a trailing newline.
        assertFalse(re("a$", "").match("a\n"));
        // i, m, s, x
        assertTrue(re("^h", "i").match("Hello"));
        assertFalse(re("^b$", "").match("a\nb"));
        assertTrue(re("^b$", "m").match("a\nb"));
        assertFalse(re("a.b", "").match("a\nb"));
        assertTrue(re("a.b", "s").match("a\nb"));
        assertTrue(re("h e l l o", "x").match("hello"));
        // q: pattern and replacement literal
        assertEquals("a$0b$0c", re(".", "q").replace("a.b.c", "$0"));
        // groups, non-capturing groups, back-references, XML name escapes, class subtraction
        assertEquals("[b][a]", re("(a)(?:x)?(b)", "").replace("ab", "[$2][$1]"));
        assertTrue(re("^(a)\\1$", "").match("aa"));
        // \i is an XML name-start character and \c a name character, so "x-1" matches but "1x"
        // does not.
        assertTrue(re("^\\i\\c*$", "").match("x-1"));
        assertFalse(re("^\\i", "").match("1x"));
        // XML Schema \w excludes only punctuation, separator and other characters, so the currency
        // sign "$" matches, and \d accepts a non-ASCII decimal digit.
        assertTrue(re("^\\w\\d$", "").match("$\u0661"));
        // \s covers only space, tab, carriage return and newline, not the no-break space.
        assertFalse(re("\\s", "").match("\u00a0"));
        // Subtraction removes b-d from a-z, so only "a" is replaced.
        assertEquals("xbcd", re("[a-z-[b-d]]", "").replace("abcd", "x"));
        // Entry 0 is the whole match with parent -1; group 1 (a(b)) has parent 0, group 2 (b)
        // parent 1 and group 3 (d) parent 0; "[(]" and "(?:c)" add no group.
        assertArrayEquals(new int[] { -1, 0, 1, 0 }, re("(a(b))[(](?:c)(d)", "").getGroupParentIndex());
        // The adjacent separators "2" and "3" leave an empty token between "b" and "c".
        assertEquals(java.util.Arrays.asList("a", "b", "", "c"), tokens(re("\\d", ""), "a1b23c"));
    }

    @Test
    public void errors() throws Exception
    {
        // In turn: an unclosed group, an unknown flag, "$" without a group number, and a backslash
        // in the replacement followed by neither "\" nor "$".
        fails(XQueryDynamicException.BAD_REGEX, "(a", "", "x");
        fails(XQueryDynamicException.BAD_REGEX_FLAGS, "a", "k", "x");
        fails(XQueryDynamicException.BAD_REPLACEMENT_STRING, "a", "", "$");
        fails(XQueryDynamicException.BAD_REPLACEMENT_STRING, "z", "", "\\n");
    }

    @Test
    public void javaEngine() throws Exception
    {
        // Before the option is enabled the "j" flag is a flag error.
        fails(XQueryDynamicException.BAD_REGEX_FLAGS, "a", "j", "x");
        XQRL.ALLOW_JAVA_REGEX_OPTION = true;
        try
        {
            ReEngine e = re("(?<d>\\d)(x)?", "j");
            // Java syntax allows named groups and the ${name} reference in the replacement.
            assertEquals("a<1>b<2>", e.replace("a1b2", "<${d}>"));
            ReEngine.ReMatch m = e.createMatchObject();
            // Matching from offset 2 of "a1b2" finds "2" at offset 3; the group count includes the
            // whole match and the unmatched (x).
            assertTrue(e.match("a1b2", 2, m));
            assertEquals(3, m.getBeginning(0));
            assertEquals(3, m.getNumberOfGroups());
            assertArrayEquals(new int[] { -1, 0, 0 }, e.getGroupParentIndex());
            fails(XQueryDynamicException.BAD_REGEX, "(", "j", "x");
        }
        finally
        {
            // The option is a static setting shared by all tests, so it is restored even when an
            // assertion fails.
            XQRL.ALLOW_JAVA_REGEX_OPTION = false;
        }
    }
}
