package oracle.xml.xquery.xdbc.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import oracle.xml.xquery.util.FileUtils;

import org.junit.Test;

public class SniffedXQueryInputStreamTest {

    private static String[] sniff(byte[] bytes) throws IOException {
        SniffedXQueryInputStream s =
            new SniffedXQueryInputStream(new ByteArrayInputStream(bytes), "DEF");
        String enc = s.getEncoding();
        return new String[] { enc, new String(FileUtils.slurpInputStream(s), StandardCharsets.ISO_8859_1) };
    }

    @Test
    public void encodingFromBomThenDeclarationThenDefault() throws IOException {
        String decl = "(: c :)\n xquery version '1.0' encoding \"ISO-8859-1\"; 1";
        String[] r = sniff(decl.getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("ISO-8859-1", r[0]);
        assertEquals(decl, r[1]);

        assertEquals("latin2", sniff("xquery encoding 'latin2'; 1".getBytes(StandardCharsets.US_ASCII))[0]);
        assertEquals("DEF", sniff("xquery version \"3.0\"; 1".getBytes(StandardCharsets.US_ASCII))[0]);
        assertEquals("DEF", sniff("1 + 1".getBytes(StandardCharsets.US_ASCII))[0]);

        // A byte order mark wins and is not part of the content.
        r = sniff(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, '1' });
        assertEquals("UTF-8", r[0]);
        assertEquals("1", r[1]);
        r = sniff(new byte[] { (byte) 0xFF, (byte) 0xFE, '1', 0 });
        assertEquals("UTF-16LE", r[0]);
        assertEquals("1\u0000", r[1]);
    }
}
