package oracle.xml.xquery.util;

import java.nio.charset.Charset;

/**
 * Media types known to the engine.
 */
public final class MediaType
{
    private MediaType() {
    }

    /**
     * Base media types, without parameters.
     */
    public enum Base
    {
        /** XQuery text. */
        APPLICATION_XQUERY("application/xquery"),
        /** XQueryX, the XML syntax of XQuery. */
        APPLICATION_XQUERYX("application/xquery+xml");

        private final String m_name;

        Base(final String name) {
            m_name = name;
        }

        /**
         * Returns the media type, for example "application/xquery".
         */
        @Override
        public String toString() {
            return m_name;
        }

        /**
         * Returns the media type with a charset parameter, for example
         * "application/xquery;charset=UTF-8".
         */
        public String toString(final Charset charset) {
            // Uses the canonical name, so UTF_8 gives "application/xquery;charset=UTF-8", with no
            // space after the semicolon; a null charset throws NullPointerException.
            return m_name + ";charset=" + charset.name();
        }
    }
}
