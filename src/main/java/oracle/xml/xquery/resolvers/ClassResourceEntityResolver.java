package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.activation.FileTypeMap;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;

/**
 * This {@link OXQEntityResolver} is able to resolve requests for entities of kind {@link
 * OXQEntityKind#SCHEMA}, {@link OXQEntityKind#MODULE}, {@link OXQEntityKind#DOCUMENT},
 * {@link OXQEntityKind#XML_ENTITY}, and {@link OXQEntityKind#TEXT},
 * with <tt>rsrc</tt> URIs that represent resources in the application classpath, relative to the
 * given class.
 */
public final class ClassResourceEntityResolver extends OXQEntityResolver {

    private static final String PROTOCOL = "rsrc";

    private final Class m_class;
    private final FileTypeMap m_contentTypeMap;

    /**
     * Equivalent to {@link #ClassResourceEntityResolver(Class, javax.activation.FileTypeMap)}
     * with a <tt>null</tt> content type map.
     */
    public ClassResourceEntityResolver(Class clazz) {

        // A null map means every resolved entity has a null content type.
        this(clazz, null);
    }

    /**
     * Constructs a new entity resolver.
     * @param clazz the class to load resources from
     * @param contentTypeMap the map to determine content types from
     * resource paths (may be <tt>null</tt>).
     */
    public ClassResourceEntityResolver(Class clazz, FileTypeMap contentTypeMap) {

        m_class = clazz;
        m_contentTypeMap = contentTypeMap;
    }

    /**
     * Implements {@link OXQEntityResolver#resolveEntity(OXQEntityKind, OXQEntityLocator, OXQEntityResolverRequestOptions)}
     * of {@link OXQEntityResolver}.
     */
    public OXQEntity resolveEntity(
            OXQEntityKind entityKind, OXQEntityLocator entityLocator,
            OXQEntityResolverRequestOptions requestOptions)
            throws XQException, IOException {

        // This resolver shares its set of supported kinds with FileEntityResolver, so changing
        // that set changes both.
        if (!FileEntityResolver.ENTITY_KINDS.contains(entityKind))
            return null;

        URI uri = entityLocator.getSystemIdAsURI();
        // Fragments are rejected because a class resource has no addressable part; returning null
        // lets a composite resolver try the next one.
        if (uri == null || !PROTOCOL.equals(uri.getScheme())
                || uri.getFragment() != null)
            return null;

        String path = uri.getPath();
        // The content type is looked up only when a map was given and the path is non-empty,
        // otherwise it stays null.
        String contentType =
                m_contentTypeMap == null || path == null || path.isEmpty()
                ? null : m_contentTypeMap.getContentType(path);

        // getResourceAsStream returns null for a missing resource, and for a null or empty path
        // this call is still made; a null stream makes this resolver return null.
        InputStream in = m_class.getResourceAsStream(path);
        if (in == null)
            return null;
        OXQEntity oxqEntity = new OXQEntity(in, contentType);
        oxqEntity.enlistCloseable(in);
        return oxqEntity;
    }
}
