package oracle.xml.xquery.compiler.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader of the query text for the lexer. It normalizes line ends as XQuery requires: CR LF and a
 * lone CR become LF.
 */
public class XQueryLexerInputReader extends Reader
{
    private final Reader m_in;
    /** The last character passed on was a CR turned into LF, so a following LF is dropped. */
    private boolean m_afterCR;

    /**
     * A reader of the text of in.
     */
    public XQueryLexerInputReader(Reader in) {
        m_in = in;
    }

    @Override
    public int read(char[] buf, int off, int len) throws IOException {
        // Without this, a zero-length read would repeat the loop below forever, because w would
        // stay at off.
        if (len == 0) {
            return 0;
        }
        int w;
        do {
            int n = m_in.read(buf, off, len);
            if (n < 0) {
                return -1;
            }
            w = off;
            for (int r = off; r < off + n; r++) {
                char c = buf[r];
                // Only one LF is dropped per CR: "\r\n\n" gives "\n\n".
                if (c == '\n' && m_afterCR) {
                    m_afterCR = false;
                    continue;
                }
                m_afterCR = c == '\r';
                // w never passes r, so writing into buf in place never overwrites an unread
                // character.
                buf[w++] = m_afterCR ? '\n' : c;
            }
            // repeated if the read gave only the LF of a CR LF split over two reads
        } while (w == off);
        return w - off;
    }

    @Override
    public void close() throws IOException {
        m_in.close();
    }
}
