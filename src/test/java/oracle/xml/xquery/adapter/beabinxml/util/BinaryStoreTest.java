/*
 * Tests binary stores that write and read typed values at a movable position, plus the Dictionary
 * that turns strings into ids. roundTrip writes a fixed sequence of values, overwrites a few bytes
 * in the middle, then seeks to zero and reads everything back in the same order. It runs against a
 * PageManager-backed store with small pages and against a file-backed store. Separate tests check
 * the varint byte lengths and the dictionary's id numbering.
 */
package oracle.xml.xquery.adapter.beabinxml.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import oracle.xml.scalable.PageManager;

import org.junit.Test;

public class BinaryStoreTest {

    /**
     * These values sit on varint boundaries: 127 fits one 7-bit group and 128 needs two, while
     * negatives and the extremes take the longest form.
     */
    private static final int[] INTS = { 0, 127, 128, 300, -1, Integer.MAX_VALUE, Integer.MIN_VALUE };

    /**
     * Writes typed values, dictionary ids and a long byte run, then seeks back, overwrites in the
     * middle and reads everything back.
     */
    private static void roundTrip(BinaryStore s) throws IOException {
        Dictionary dict = new Dictionary();
        for (int v : INTS) {
            s.writeInt(v);
        }
        // Names are interned: the first occurrence is written inline, later ones as an id.
        for (int i = 0; i < 200; i++) {
            // i % 70 gives 70 distinct names over 200 passes. The first 70 are new, so each gets a
            // negative id and the string is written after it; the other 130 reuse a positive id
            // only.
            String name = "n" + (i % 70);
            int id = dict.lookupEntry(name);
            s.writeInt(id);
            if (id < 0) {
                s.writeString(name);
            }
        }
        s.writeLong(0x0102030405060708L);
        s.writeDouble(-2.5);
        s.writeFloat(1.5f);
        s.writeShort((short) -7);
        s.writeBoolean(true);
        s.writeString("\u00e9t\u00e9 \ud83d\ude00");
        // Remembers where the raw byte run starts so the overwrite below can land inside it.
        long bytesAt = s.position();
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        s.write(bytes);
        s.write(0xAB);
        long end = s.position();
        // Everything so far was appended at the end, so the position must equal the size.
        assertEquals(end, s.size());

        // Overwrite 3 bytes in the middle of the run, across page boundaries for small pages.
        s.position(bytesAt + 30);
        // Writing over existing bytes must not grow the store, which the size check that follows
        // confirms.
        s.write(new byte[] { -1, -2, -3 });
        // Mirror the overwrite in the expected array so the read-back comparison includes it.
        bytes[30] = -1;
        bytes[31] = -2;
        bytes[32] = -3;
        assertEquals(end, s.size());

        // Nothing tags the values, so reads must follow the exact order and types of the writes.
        s.position(0);
        for (int v : INTS) {
            assertEquals(v, s.readInt());
        }
        for (int i = 0; i < 200; i++) {
            int id = s.readInt();
            // A negative id means the string was written inline; a positive id resolves through
            // the same dictionary that assigned it.
            String name = id < 0 ? s.readString() : dict.getEntryString(id);
            assertEquals("n" + (i % 70), name);
        }
        assertEquals(0x0102030405060708L, s.readLong());
        assertEquals(-2.5, s.readDouble(), 0);
        assertEquals(1.5f, s.readFloat(), 0);
        assertEquals(-7, s.readShort());
        assertTrue(s.readBoolean());
        assertEquals("\u00e9t\u00e9 \ud83d\ude00", s.readString());
        byte[] back = new byte[bytes.length];
        s.readFully(back);
        assertArrayEquals(bytes, back);
        assertEquals(0xAB, s.read());
        // Past the end, read returns -1, as InputStream does.
        assertEquals(-1, s.read());
    }

    @Test
    public void varintLengths() throws IOException {
        PageManagerBinaryStore s = new PageManagerBinaryStore(new PageManager());
        // 7 bits per byte, no sign compression: negative values take 5 bytes.
        int[][] cases = { { 0, 1 }, { 127, 1 }, { 128, 2 }, { 16384, 3 }, { -1, 5 } };
        for (int[] c : cases) {
            long before = s.position();
            s.writeInt(c[0]);
            assertEquals("length of " + c[0], c[1], s.position() - before);
        }
        // Offset 2 skips the 1-byte encodings of 0 and 127. 128 is then low group 0 with the
        // continuation bit set (0x80), followed by 128 >> 7 = 1 (0x01), so the low group comes
        // first.
        s.position(2);
        assertEquals(0x80, s.read());
        assertEquals(0x01, s.read());
    }

    @Test
    public void pageManagerStoreAcrossPages() throws IOException {
        PageManager pm = new PageManager();
        // The 16 gives small pages, so the round trip's values and its mid-run overwrite straddle
        // page boundaries.
        PageManagerBinaryStore s = new PageManagerBinaryStore(pm, 16);
        roundTrip(s);

        // clear empties the store; it can be written again.
        s.clear();
        assertEquals(0, s.size());
        s.writeString("again");
        s.position(0);
        assertEquals("again", s.readString());

        // After close, even reading the position throws IOException.
        s.close();
        try {
            s.position();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void fileStore() throws IOException {
        File f = File.createTempFile("binstore", ".bin");
        f.deleteOnExit();
        // try-with-resources closes the file, and deleteOnExit removes it when the JVM exits.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            roundTrip(new FileBinaryStore(raf));
        }
    }

    @Test
    public void dictionaryIds() {
        Dictionary d = new Dictionary();
        // Ids start at 1; negative means "just added"; they survive the table growing.
        for (int i = 1; i <= 300; i++) {
            // The i-th new string gets -i, so ids start at 1 and count up. 300 entries force the
            // table to grow.
            assertEquals(-i, d.lookupEntry("s" + i));
        }
        for (int i = 1; i <= 300; i++) {
            assertEquals(i, d.lookupEntry("s" + i));
            assertEquals("s" + i, d.getEntryString(i));
        }
        assertEquals(300, d.getSize());
        d.flush();
        // After flush the entries are gone, so ids restart: s300 becomes the new id 1 (returned as
        // -1) and s1 the new id 2.
        assertEquals(-1, d.lookupEntry("s300"));
        assertEquals(-2, d.lookupEntry("s1"));
    }
}
