package oracle.xml.xquery.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;

/**
 * I/O utilities.
 */
public class IOTools
{
    /** The UTF-8 charset. */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /**
     * Closes c, ignoring any IOException.
     */
    public static void closeQuietly(final Closeable c) {
        // A null c throws NullPointerException here, and only IOException is swallowed; runtime
        // exceptions from close still reach the caller.
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Maps an XML (IANA) or Java encoding name to its charset.
     *
     * @throws UnsupportedEncodingException if the name is unknown or not supported
     */
    public static Charset resolveXmlEncoding(final String enc)
        throws UnsupportedEncodingException
    {
        try {
            // A null name is not caught below: Charset.forName throws IllegalArgumentException for
            // it, which the reader methods avoid by mapping null to UTF-8 first.
            return Charset.forName(enc);
        } catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
            // Both unchecked charset errors become this checked IOException subtype, carrying the
            // name as given.
            throw new UnsupportedEncodingException(enc);
        }
    }

    /**
     * Creates a reader decoding is with the named encoding (UTF-8 when null); bad input is
     * replaced.
     */
    public static Reader createInputStreamReader(final InputStream is, final String enc)
        throws IOException
    {
        return createInputStreamReader(is, enc, CodingErrorAction.REPLACE);
    }

    /**
     * Creates a reader decoding is with the named encoding (UTF-8 when null); malformed and
     * unmappable input is handled by action.
     *
     * @throws UnsupportedEncodingException if the encoding is unknown or not supported
     */
    public static Reader createInputStreamReader(final InputStream is, final String enc,
                                                 final CodingErrorAction action)
        throws IOException
    {
        // The name is resolved before the stream is wrapped, so an unknown encoding fails without
        // reading a byte.
        final Charset cs = enc == null ? UTF_8 : resolveXmlEncoding(enc);
        final CharsetDecoder decoder = cs.newDecoder()
            .onMalformedInput(action)
            .onUnmappableCharacter(action);
        // With REPORT, a bad byte sequence surfaces from read as a MalformedInputException or
        // UnmappableCharacterException, both IOExceptions; with REPLACE it becomes U+FFFD.
        return new InputStreamReader(is, decoder);
    }
}
