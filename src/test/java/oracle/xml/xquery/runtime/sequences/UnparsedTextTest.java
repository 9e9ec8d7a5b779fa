/*
 * Writes a Latin-1 text file into a temporary folder before each test and reads it through
 * fn:unparsed-text, fn:unparsed-text-lines and fn:unparsed-text-available, with and without an
 * encoding argument. The context's FileEntityResolver resolves the relative name "t.txt" against
 * the folder's URI, which is set as the base URI. Errors are checked by comparing the caught
 * exception with the expected XQueryDynamicException constant.
 */
package oracle.xml.xquery.runtime.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.xml.xquery.exceptions.XQueryDynamicException;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.resolvers.FileEntityResolver;
import oracle.xml.xquery.runtime.core.ConstantIterator;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.tokens.AtomicToken;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.Token;
import oracle.xml.xquery.xdbc.Context;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * fn:unparsed-text, fn:unparsed-text-lines and fn:unparsed-text-available on files found
 * through the context's file resolver, relative to the static base URI.
 */
public class UnparsedTextTest
{
    @Rule
    public TemporaryFolder m_dir = new TemporaryFolder();

    private Context m_ctx;

    @Before
    public void setUp() throws Exception {
        // Latin-1 bytes: "\u00e9" alone is not valid UTF-8
        Files.write(new File(m_dir.getRoot(), "t.txt").toPath(), "\u00e9t\u00e9\nline 2\n".getBytes("ISO-8859-1"));
        m_ctx = new Context();
        // With the folder as the base URI, the bare name "t.txt" resolves to the file written
        // above.
        m_ctx.setBaseURIContent(new AnyURI(m_dir.getRoot().toURI().toString()));
        m_ctx.setEntityResolver(new FileEntityResolver(null));
    }

    /**
     * Each string becomes one constant argument iterator, in order: the file name first, then the
     * optional encoding.
     */
    private TokenIterator[] args(String... values) {
        TokenIterator[] its = new TokenIterator[values.length];
        for (int i = 0; i < values.length; i++) {
            its[i] = new ConstantIterator(BasicTokenFactory.INSTANCE.createString(values[i]));
        }
        return its;
    }

    private static List<String> read(TokenIterator it) throws XQueryException {
        List<String> out = new ArrayList<String>();
        it.open();
        for (Token t = it.next(); t != null; t = it.next()) {
            out.add(((AtomicToken) t).serialize());
        }
        it.close();
        return out;
    }

    private void assertError(XQueryException code, TokenIterator it) {
        try {
            read(it);
            fail();
        } catch (XQueryException e) {
            // The caught exception must equal the expected constant.
            assertEquals(code, e);
        }
    }

    @Test
    public void readsWithEncoding() throws Exception {
        // With ISO-8859-1 given, the bytes decode back to the original text, including both line
        // feeds.
        assertEquals(Arrays.asList("\u00e9t\u00e9\nline 2\n"),
                read(new UnparsedText(m_ctx, m_ctx, args("t.txt", "ISO-8859-1"))));
        // The text is split at the line feeds, and the final line feed adds no empty trailing
        // line.
        assertEquals(Arrays.asList("\u00e9t\u00e9", "line 2"),
                read(new UnparsedTextLines(m_ctx, m_ctx, args("t.txt", "ISO-8859-1"))));
        assertEquals(Arrays.asList("true"),
                read(new UnparsedTextAvailable(m_ctx, m_ctx, args("t.txt", "ISO-8859-1"))));
    }

    @Test
    public void reportsMissingAndUndecodableText() throws Exception {
        // A missing file makes unparsed-text raise FOUT1170, while unparsed-text-available only
        // reports false.
        assertError(XQueryDynamicException.FOUT1170, new UnparsedText(m_ctx, m_ctx, args("none.txt")));
        assertEquals(Arrays.asList("false"), read(new UnparsedTextAvailable(m_ctx, m_ctx, args("none.txt"))));
        // no encoding given: read as UTF-8, which the Latin-1 bytes are not
        assertError(XQueryDynamicException.FOUT1200, new UnparsedText(m_ctx, m_ctx, args("t.txt")));
        // Naming UTF-8 explicitly raises FOUT1190 instead of the FOUT1200 raised when no encoding
        // is given.
        assertError(XQueryDynamicException.FOUT1190, new UnparsedText(m_ctx, m_ctx, args("t.txt", "UTF-8")));
        // Availability is false both when the file is missing and when its bytes cannot be
        // decoded.
        assertEquals(Arrays.asList("false"), read(new UnparsedTextAvailable(m_ctx, m_ctx, args("t.txt"))));
    }
}
