package oracle.xml.xquery.xdbc.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input stream of XQuery text that finds the text's encoding: a byte order mark first, else the
 * encoding of the version declaration ({@code xquery version "1.0" encoding "..."}), else the
 * default. A byte order mark is skipped, so the stream starts with the first character.
 */
public class SniffedXQueryInputStream extends BufferedInputStream
{
    /** How many leading bytes are searched for the version declaration. */
    private static final int SNIFF_LIMIT = 4096;

    /** Leading white space and comments, then the version declaration up to its encoding. */
    private static final Pattern ENCODING_DECL = Pattern.compile(
        "(?:\\s|\\(:.*?:\\))*xquery\\s+(?:version\\s*(?:\"[^\"]*\"|'[^']*')\\s*)?"
        + "encoding\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.DOTALL);

    private final String m_encoding;

    /**
     * Reads ahead in in to find the encoding.
     *
     * @param defaultCharset the encoding reported when none is found
     */
    public SniffedXQueryInputStream(final InputStream in, final String defaultCharset)
        throws IOException
    {
        // The buffer is as large as the mark limit, so every byte read ahead stays buffered and
        // reset() can give it back.
        super(in, SNIFF_LIMIT);
        mark(SNIFF_LIMIT);
        final byte[] head = new byte[SNIFF_LIMIT];
        int len = 0;
        int n;
        // read may return fewer bytes than asked for, so reading goes on until the limit or the
        // end of the stream. A declaration lying beyond the first 4096 bytes is not found.
        while (len < SNIFF_LIMIT && (n = read(head, len, SNIFF_LIMIT - len)) > 0) {
            len += n;
        }
        reset();

        if (len >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB
            && (head[2] & 0xFF) == 0xBF) {
            m_encoding = "UTF-8";
            // This runs after reset(), so the skipped bytes are exactly the byte order mark.
            skip(3);
        } else if (len >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            m_encoding = "UTF-16BE";
            skip(2);
        } else if (len >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            m_encoding = "UTF-16LE";
            skip(2);
        } else {
            // The declaration is ASCII, so any ASCII-compatible encoding reads it alike.
            final Matcher m = ENCODING_DECL.matcher(
                new String(head, 0, len, StandardCharsets.ISO_8859_1));
            // lookingAt() anchors the match at the first byte, so only white space and comments
            // may come before the declaration. UTF-16 text without a byte order mark does not
            // match and gets the default.
            if (m.lookingAt()) {
                // Group 1 holds a double-quoted name and group 2 a single-quoted one; exactly one
                // of them matched.
                m_encoding = m.group(1) != null ? m.group(1) : m.group(2);
            } else {
                m_encoding = defaultCharset;
            }
        }
    }

    /**
     * Returns the encoding found, or the default given to the constructor.
     */
    public String getEncoding() {
        return m_encoding;
    }
}
