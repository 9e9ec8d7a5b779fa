package oracle.xml.xquery.runtime.uri;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.xquery.adapter.beabinxml.util.UnsyncStack;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.tokens.BasicTokenFactory;
import oracle.xml.xquery.tokens.URIToken;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.StringTools;
import oracle.xml.xquery.xdbc.Context;

/**
 * Representation of an anyURI, as specified by the XML schema spec.
 * <p>
 * The raw value is split by regex into the generic RFC3986 parts
 * <scheme,authority,path,query,fragment>.
 */
public final class AnyURI
{
    /**
     * Generic split into scheme, authority, path, query and fragment. It matches any string, and
     * the path group is the only group that always takes part, possibly as "".
     */
    private static final Pattern PATTERN
        = Pattern
        .compile("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?");

    /**
     * Group numbers in PATTERN; the odd groups are the outer ones that also take in the
     * delimiters.
     */
    private static final int GRP_RE_SCHEME = 2;
    private static final int GRP_RE_AUTHORITY = 4;
    private static final int GRP_RE_PATH = 5;
    private static final int GRP_RE_QUERY = 7;
    private static final int GRP_RE_FRAGMENT = 9;

    /**
     * Slot indexes in m_parts. resolve() relies on scheme and authority coming before the path.
     */
    private static final int IDX_URI_SCHEME = 0;
    private static final int IDX_URI_AUTHORITY = 1;
    private static final int IDX_URI_PATH = IDX_URI_AUTHORITY + 1;
    private static final int IDX_URI_QUERY = IDX_URI_PATH + 1;
    private static final int IDX_URI_FRAGMENT = IDX_URI_QUERY + 1;

    private static final String PARENT_PATH = "..";
    private static final String CURRENT_PATH = ".";


    public static final char PATH_SEPARATOR_CHAR = '/';
    public static final String PATH_SEPARATOR
        = String.valueOf(PATH_SEPARATOR_CHAR); // '/'

    private static final String AUTHORITY_PREFIX = "//";
    private static final char QUERY_PREFIX = '?';
    public static final char FRAGMENT_PREFIX = '#';


    /** Cached canonical value */
    private String m_canonicalValue;

    /** Cached canonical value token */
    private URIToken m_canonicalValueToken;

    /** RFC3986 groups of a valid anyURI */
    private final String[] m_parts;


    /**
     * The canonical value is taken from the token as is, with no validation.
     */
    public AnyURI (URIToken token) throws XQueryException {
        m_canonicalValue = token.getURIValue();
        m_canonicalValueToken = (URIToken)token.materialize();
        m_parts = split (m_canonicalValue);
    }

    public AnyURI (java.net.URI uri) throws XQueryException {
        m_canonicalValue = uri.toString();
        m_parts = split (m_canonicalValue);
    }


    /**
     * The stored canonical value is the validated string, but the parts are split from the raw
     * input.
     */
    public AnyURI (String anyURI) throws XQueryException {
        m_canonicalValue = validate (anyURI);
        m_parts = split (anyURI);
    }

    /**
     * Only for parts that are already resolved; the canonical value is built lazily by
     * serialize().
     */
    private AnyURI (String[] parts) {
        // no splitting, no validating
        m_parts = parts;
    }



    /** Ensures that the value is a valid anyURI */
    public static String validate (String s) throws XQueryException {
        try {
            // Any validation error is reported as BAD_URI for the input string.
            return XMLBeansUtil.validateAnyURI (s);
        } catch (XQueryException e) {
            throw XQueryStaticException.BAD_URI.create (s);
        }
    }


    /** Answers true if this is absolute, i.e. has a scheme */
    public boolean isAbsolute () {
        return m_parts[IDX_URI_SCHEME] != null;
    }

    /** Answers true if this is hierarchical. See RFC3986. */
    public boolean isHierarchical () {
        String a = m_parts[IDX_URI_AUTHORITY];
        String p = m_parts[IDX_URI_PATH];
        // Hierarchical means a non-empty authority, or a path starting with '/'.
        return (a != null && a.length () > 0)
            || (p != null && p.length () > 0 && p.charAt (0) == '/');
    }

    public static boolean isAbsolute (final String s) {
        // Only looks for a ':' anywhere in the string, so "a/b:c" counts as absolute here, unlike
        // the instance isAbsolute().
        return s != null && s.indexOf (':') >= 0;
    }





    /**
     * Checks if this anyURI is a valid base-uri (e.g. for resolving).
     * Not matching an xpath-defined constraint simply results in a
     * {@link XQueryStaticException#BAD_URI}.
     * @throws XQueryStaticException {@link XQueryStaticException#BAD_URI}
     */
    public void checkIfValidBaseURI () throws XQueryException {
        // Only absoluteness is checked here; hierarchy and fragment are checked later, when
        // resolving.
        if (!isAbsolute ())
            throw XQueryStaticException.BAD_URI
                .create ("base-uri is not absolute: '" + serialize () + "'");
    }



    /**
     * Answers this URI resolved against the given base-uri
     * if this isn't already an absolute URI; if there's no base-uri
     * available, this method raises an error
     * {@link XQueryStaticException#STATIC_CTX_VAL_UNDEF}.
     */
    public AnyURI resolveAgainstBaseURI (final Context ctx)
        throws XQueryException {
        // An absolute reference is returned unchanged, even when no base URI is available.
        if (isAbsolute ())
            return this;

        AnyURI base = ctx.getBaseURI ();

        if (base == null)
            throw XQueryStaticException.STATIC_CTX_VAL_UNDEF
                .create ("'base-uri'");

        return resolveAgainstBaseURIImpl (base);
    }




    public AnyURI resolveAgainstBaseURI (final AnyURI base)
        throws XQueryException {
        if (isAbsolute ())
            return this;

        if (base == null)
            throw XQueryStaticException.BAD_URI.create ("no 'base-uri'");

        // The static-context overload does not run this check on its base.
        base.checkIfValidBaseURI ();
        return resolveAgainstBaseURIImpl (base);
    }




    /**
     * Resolves this relative URI against given base. Assumes the base is valid.
     */
    private AnyURI resolveAgainstBaseURIImpl (final AnyURI base)
        throws XQueryException {
        // Both checks below apply only to the base; the reference may keep its own query and
        // fragment.
        if (!base.isHierarchical ())
            throw XQueryStaticException.BAD_URI.create
                ("base-uri is not hierarchical: '" + base.serialize () + "'");

        // a base-uri must not carry a fragment
        if (base.getFragment () != null)
            throw XQueryStaticException.BAD_URI.create
                ("base-uri has fragment: '" + base.serialize () + "'");

        // The parts are cloned because resolve() edits them in place; this object is never
        // changed.
        String[] f = m_parts.clone ();
        resolve (base.m_parts, f);
        return new AnyURI (f);
    }



    /** Creates a resolved form following RFC3986 5.2.2. Assumes base is valid. */
    private static void resolve (final String[] b, final String[] r) {
        // Assumes a path part is present, which split() always provides; the fragment is always
        // taken from the reference.
        String p = r[IDX_URI_PATH];
        if (r[IDX_URI_AUTHORITY] == null && p.isEmpty ()) {
            // empty path: take the base path, and the base query if the reference has none
            r[IDX_URI_PATH] = b[IDX_URI_PATH];
            if (r[IDX_URI_QUERY] == null)
                r[IDX_URI_QUERY] = b[IDX_URI_QUERY];
        } else {
            if (r[IDX_URI_AUTHORITY] == null && !p.startsWith (PATH_SEPARATOR)) {
                // relative path: merge with the base path (RFC3986 5.2.3). Drops the last
                // segment of the base path. For example, base "/a/b/c" with "d/e" gives
                // "/a/b/d/e"; a base with an authority and an empty path gives "/d/e".
                String bp = b[IDX_URI_PATH];
                p = (b[IDX_URI_AUTHORITY] != null && bp.isEmpty () ? PATH_SEPARATOR
                     : bp.substring (0, bp.lastIndexOf ('/') + 1)).concat (p);
            }

            // With no '.' there are no dot segments, so removing them can be skipped.
            if (p.indexOf ('.') >= 0) {
                // remove dot segments (RFC3986 5.2.4)
                String[] components = p.split (PATH_SEPARATOR, -1);

                UnsyncStack<String> rh = new UnsyncStack<String> ();
                // The leading "" of a path that starts with '/' stays at the bottom.
                int root = p.startsWith (PATH_SEPARATOR) ? 1 : 0;
                for (int j = 0; j < components.length; j++) {
                    String segment = components[j];

                    // Empty segments are kept, so "//" and a final '/' survive.
                    if (segment.equals (CURRENT_PATH) || segment.equals (PARENT_PATH)) {
                        // A ".." with nothing left to pop stays at the root. For example,
                        // base "/a" with "../../x" gives "/x".
                        if (segment.equals (PARENT_PATH) && rh.size () > root)
                            rh.pop ();
                        // a final dot segment leaves its '/': "/a/b/.." gives "/a/"
                        if (j == components.length - 1)
                            rh.push ("");
                    } else {
                        rh.push (segment);
                    }
                }

                StringBuilder rb = new StringBuilder ();
                int hseg = rh.size ();

                for (int j = 0; j < hseg; j++) {
                    // For example, "/a/b/../c/./d" gives "/a/c/d".
                    if (j > 0)
                        rb.append (PATH_SEPARATOR_CHAR);
                    rb.append (rh.get(j));
                }
                p = rb.toString ();
            }
            r[IDX_URI_PATH] = p;
        }

        // inherit scheme and authority from the base where missing
        for (int j = IDX_URI_SCHEME; j < IDX_URI_PATH; ++j) {
            // Only scheme and authority are inherited; a reference authority wins even when the
            // base has one.
            if (r[j] == null) {
                r[j] = b[j];
            }
        }
    }

    public String toString () {
        return serialize ();
    }

    public String serialize () {
        // Cached after the first call; it stays valid because m_parts never changes once built.
        if (m_canonicalValue == null)
           m_canonicalValue = join (m_parts);

        return m_canonicalValue;
    }

    public URIToken createURIToken () {
        // Built lazily through the shared BasicTokenFactory and cached.
        if (m_canonicalValueToken == null)
            m_canonicalValueToken = BasicTokenFactory.INSTANCE.createURI (serialize ());
        return m_canonicalValueToken;
    }

    public String getScheme () {
        return m_parts[IDX_URI_SCHEME];
    }

    public String getAuthority () {
        return m_parts[IDX_URI_AUTHORITY];
    }

    public String getPath () {
        return m_parts[IDX_URI_PATH];
    }

    public String getQuery () {
        return m_parts[IDX_URI_QUERY];
    }

    public String getFragment () {
        return m_parts[IDX_URI_FRAGMENT];
    }


    /** Answers whether the given raw URI has a fragment part */
    public static boolean hasFragment (String raw) {
        // This is a plain character search on the raw string; it does not parse the URI.
        return raw.indexOf (FRAGMENT_PREFIX) >= 0;
    }



    /** Answers a copy of this URI without the fragment part. */
    public static AnyURI removeFragment (AnyURI u) {
        // If there is no fragment, the same instance is returned instead of a copy.
        if (u.m_parts[IDX_URI_FRAGMENT] == null)
            return u;

        String[] f = u.m_parts.clone ();
        f[IDX_URI_FRAGMENT] = null;
        return new AnyURI (f);
    }




    /**
     * Parse a valid anyURI and retrieve its parts.
     */
    private static String[] split (final String value) throws XQueryException {
        // return an array with these parts:
        // scheme,authority,path,query,fragment
        String[] ret = new String[IDX_URI_FRAGMENT + 1];
        Matcher match = PATTERN.matcher (value);

        if (match.matches ()) {
            ret[IDX_URI_SCHEME] = match.group (GRP_RE_SCHEME);
            ret[IDX_URI_AUTHORITY] = match.group (GRP_RE_AUTHORITY);
            ret[IDX_URI_PATH] = match.group (GRP_RE_PATH);
            ret[IDX_URI_QUERY] = match.group (GRP_RE_QUERY);
            ret[IDX_URI_FRAGMENT] = match.group (GRP_RE_FRAGMENT);
        } else {
            throw XQueryStaticException.BAD_URI.create (value);
        }
        return ret;
    }



    /**
     * Inverse of split.
     */
    private static String join (String[] p) {
        StringBuilder sb = new StringBuilder (64);

        if (p[IDX_URI_SCHEME] != null) sb.append(p[IDX_URI_SCHEME]).append (':');

        if (p[IDX_URI_AUTHORITY] != null)
            sb.append (AUTHORITY_PREFIX) .append (p[IDX_URI_AUTHORITY]);

        // The path is appended unguarded, because split() always supplies one, even if it is "".
        sb.append (p[IDX_URI_PATH]);

        if (p[IDX_URI_QUERY] != null)
            sb.append (QUERY_PREFIX) .append (p[IDX_URI_QUERY]);

        if (p[IDX_URI_FRAGMENT] != null)
            sb.append (FRAGMENT_PREFIX) .append (p[IDX_URI_FRAGMENT]);

        return sb.toString ();
    }


    /**
     * Converts a raw string to a java.net.URI instance, %-escaping
     * the characters java.net.URI does not accept.
     * A '%' followed by two hexadecimals is _not_ escaped.
     * @return the URI instance, or null if raw is null
     * @throws URISyntaxException if the escaped string is still not
     * accepted by java.net.URI.
     */
    public static URI createJavaURI (String raw) throws URISyntaxException {
        if (raw == null) return null;

        StringBuilder sb = null;
        int n = raw.length ();

        for (int i = 0; i < n; i++) {
            char c = raw.charAt (i);

            if (isIllegalInJavaURI(c)) {
                if (sb == null) {
                    // The buffer is only created on the first character that needs escaping, with
                    // about 20% spare room.
                    sb = new StringBuilder (n + n / 5);
                    sb.append (raw, 0, i);              // copy the unescaped prefix
                }
                encodeUTF8 (c, sb);
            } else {
                if (sb != null) sb.append (c)  ;
            }
        }
        // If nothing needed escaping, the raw string is used as it is.
        if (sb == null) sb = new StringBuilder (raw);
        return new URI (sb.toString ());
    }


    /** Evaluates: isAsciiGraphic(c) || isISOControl(c) || isWhitespace(c) */
    private static boolean isIllegalInJavaURI (char c) {
        return isAsciiGraphic (c) || Character.isISOControl (c) || Character.isWhitespace (c);
    }

    /** Answers true if c is one of the ASCII graphic characters not allowed in a java.net.URI */
    private static boolean isAsciiGraphic (final char c) {
        // Arrays.binarySearch requires ASCII_GRAPHIC to be sorted.
        return Arrays.binarySearch (ASCII_GRAPHIC, c) >= 0;
    }

    // sorted for binary search
    private static char[] ASCII_GRAPHIC
        = CollectionTools.sort (new char[] { '<', '>', '"', '{', '}', '|', '\\', '^', '`' });


    /**
     * Appends the %-escaped UTF-8 form of ch to s.
     */
    private static void encodeUTF8 (char ch, StringBuilder s) {
        // ASCII is one byte; other chars are UTF-8 encoded one at a time, so a surrogate char on
        // its own does not encode as its pair would. For example, a space becomes "%20".
        if (ch <= 0x7F) {
            s.append ('%');
            appendByteAsHex (ch, s);
        } else {
            byte[] bytes = String.valueOf (ch).getBytes(StringTools.UTF_8);
            for (byte b : bytes) {
                s.append('%');
                appendByteAsHex (b, s);
            }
        }
    }


    /** Appends the low byte of c as two lower-case hex digits */
    private static void appendByteAsHex (int c, StringBuilder s) {
        // The mask turns negative UTF-8 bytes into 0–255. For example, (byte)0xC3 gives "c3".
        String h = Integer.toHexString (c & 0xFF);
        if (h.length () == 1) s.append ('0');
        s.append (h);
    }


    /**
     * Answers whether the given raw URI can be converted to a java.net.URI.
     */
    public static boolean isJavaURI (String s) {
        if (s == null) return false;
        try {
            new URI (s);
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }


    /**
     * Answers true if a valid java.net.URL can be constructed out of
     * the given raw string.
     */
    public static boolean isJavaURL (String s) {
        if (s == null) return false;
        try {
            new URL (s);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

}
