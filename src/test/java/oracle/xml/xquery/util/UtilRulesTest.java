/*
 * Checks small helpers through JUnit tests: null-tolerant equality and coalescing with Pair, the
 * XML character ranges and whitespace test in StringTools, eviction in the LRU map, and the
 * decoding readers and encoding lookup in IOTools. Each test stands alone and uses only literal
 * inputs.
 */
package oracle.xml.xquery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.util.Map;

import org.junit.Test;

public class UtilRulesTest {

    @Test
    public void pairNullSafety() {
        // nullEquals is true for two nulls, false when only one side is null, and otherwise
        // compares with equals, so a distinct String with the same text matches.
        assertTrue(Pair.nullEquals(null, null));
        assertFalse(Pair.nullEquals(null, "a"));
        assertFalse(Pair.nullEquals("a", null));
        assertTrue(Pair.nullEquals("a", new String("a")));
        // coalesce returns the first argument unless it is null, and the second otherwise.
        assertEquals("b", Pair.coalesce(null, "b"));
        assertEquals("a", Pair.coalesce("a", "b"));
        assertEquals(Pair.of(null, 1), new Pair<String, Integer>(null, 1));
        // Pair equality goes by position, so (null, 1) differs from (1, null).
        assertFalse(Pair.of(null, 1).equals(Pair.of(1, null)));
    }

    @Test
    public void xmlCharactersAndWhites() {
        // These are the bounds of the XML character ranges: tab, LF, CR, then 0x20 to 0xD7FF,
        // 0xE000 to 0xFFFD and 0x10000 to 0x10FFFF. The rejected values lie just outside them,
        // including the surrogate block and values above 0x10FFFF.
        int[] yes = { 0x9, 0xA, 0xD, 0x20, 0xD7FF, 0xE000, 0xFFFD, 0x10000, 0x10FFFF };
        int[] no = { 0x0, 0x8, 0xB, 0x1F, 0xD800, 0xDFFF, 0xFFFE, 0x110000 };
        for (int c : yes) {
            assertTrue(Integer.toHexString(c), StringTools.isXMLCharacter(c));
        }
        for (int c : no) {
            assertFalse(Integer.toHexString(c), StringTools.isXMLCharacter(c));
        }
        // Only space, tab, CR and LF count as white, and an empty string or null counts as all
        // white; a no-break space does not.
        assertTrue(StringTools.onlyWhites(" \t\r\n"));
        assertTrue(StringTools.onlyWhites(""));
        assertTrue(StringTools.onlyWhites(null));
        assertFalse(StringTools.onlyWhites(" \u00a0"));
        assertEquals("   ", StringTools.indent(3));
    }

    @Test
    public void lruEvictsLeastRecentlyUsed() {
        // With capacity 2, reading a makes b the least recently used, so putting c evicts b and
        // the map lists a before c.
        Map<String, Integer> m = new LRUCacheMap<String, Integer>(2);
        m.put("a", 1);
        m.put("b", 2);
        m.get("a");
        m.put("c", 3);
        assertEquals("{a=1, c=3}", m.toString());
    }

    @Test
    public void decodingReaders() throws IOException {
        byte[] bad = { 'o', 'k', (byte) 0xFF };
        // With a null encoding, the invalid byte 0xFF comes out as U+FFFD after "ok" instead of
        // failing.
        Reader r = IOTools.createInputStreamReader(new ByteArrayInputStream(bad), null);
        assertEquals("ok\ufffd", readAll(r));
        // With REPORT, the same byte makes the read throw CharacterCodingException.
        r = IOTools.createInputStreamReader(new ByteArrayInputStream(bad), "UTF8",
                                            CodingErrorAction.REPORT);
        try {
            readAll(r);
            fail();
        } catch (CharacterCodingException expected) {
        }
        try {
            // An unknown encoding name fails when the reader is created, before any read.
            IOTools.createInputStreamReader(new ByteArrayInputStream(bad), "no-such-enc");
            fail();
        } catch (UnsupportedEncodingException expected) {
        }
        // The alias latin1 resolves to the ISO-8859-1 charset.
        assertEquals("ISO-8859-1", IOTools.resolveXmlEncoding("latin1").name());
    }

    /**
     * Reads one char at a time until -1, so a decoding error surfaces from read.
     */
    private static String readAll(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = r.read()) != -1) {
            sb.append((char) c);
        }
        return sb.toString();
    }
}
