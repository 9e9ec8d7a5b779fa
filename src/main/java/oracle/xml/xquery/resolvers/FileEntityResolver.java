/*
 * Resolves file URIs for schemas, modules, documents, XML entities and text to an entity that
 * reads the file's bytes, with a content type from the optional map. Any request it cannot serve,
 * a missing file included, yields null instead of an error.
 */
package oracle.xml.xquery.resolvers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import javax.activation.FileTypeMap;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;

public final class FileEntityResolver extends OXQEntityResolver {

    /**
     * Package-visible and also used by ClassResourceEntityResolver as the set of kinds both
     * resolve.
     */
    static Set<OXQEntityKind> ENTITY_KINDS =
            Collections.unmodifiableSet(EnumSet.of(
                    OXQEntityKind.SCHEMA, OXQEntityKind.MODULE,
                    OXQEntityKind.DOCUMENT, OXQEntityKind.XML_ENTITY,
                    OXQEntityKind.TEXT));

    private static final String PROTOCOL = "file";

    private final FileTypeMap m_contentTypeMap;

    public FileEntityResolver(FileTypeMap contentTypeMap) {

        m_contentTypeMap = contentTypeMap;
    }

    public OXQEntity resolveEntity(
            OXQEntityKind entityKind, OXQEntityLocator entityLocator,
            OXQEntityResolverRequestOptions requestOptions)
            throws XQException, IOException {

        if (!ENTITY_KINDS.contains(entityKind))
            return null;

        URI uri = entityLocator.getSystemIdAsURI();
        // A fragment, even an empty one from a trailing '#', makes the request decline.
        if (uri == null || !PROTOCOL.equals(uri.getScheme())
                || uri.getRawFragment() != null)
            return null;

        File f;
        try {
            // File(URI) rejects URIs that name a host, carry a query or are not hierarchical; such
            // requests return null.
            f = new File(uri);
        }
        catch (IllegalArgumentException e) {
            return null;
        }

        String contentType =
                m_contentTypeMap != null ? m_contentTypeMap.getContentType(f)
                : null;

        FileInputStream in;
        try {
            in = new FileInputStream(f);
        }
        catch (FileNotFoundException e) {
            // A missing file, a directory or a file that cannot be opened gives null rather than
            // an exception.
            return null;
        }

        OXQEntity oxqEntity = new OXQEntity(in, contentType);
        oxqEntity.enlistCloseable(in);
        return oxqEntity;
    }
}
