package oracle.xml.xquery.schema.xmlbeans;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.exceptions.XQueryStaticException;
import oracle.xml.xquery.parsers.ParserFactory;
import oracle.xml.xquery.resolvers.XQueryEntityLocator;
import oracle.xml.xquery.resolvers.XQueryEntityResolverException;
import oracle.xml.xquery.resolvers.XQueryEntityResolverTools;
import oracle.xml.xquery.xdbc.Context;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.xb.xsdschema.ImportDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.IncludeDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.RedefineDocument;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.xml.sax.InputSource;

/**
 * Gathers the schema documents of a schema universe and compiles them with XmlBeans. Every
 * document, also those it imports, includes or redefines, is asked of the context's entity
 * resolver and parsed by the context's XML parser; XmlBeans itself reads nothing. The xs
 * namespace is built in and never read.
 */
public final class SchemaIntrospector
{
    private static final String XS_NS = "http://www.w3.org/2001/XMLSchema";

    private final Context m_resolverProvider;
    private final SchemaTypeLoader m_parentTypeLoader;
    /** The locations of the documents asked for; "{namespace}" for one asked by namespace. */
    private final Set<String> m_asked = new HashSet<String>();
    private final List<XmlObject> m_documents = new ArrayList<XmlObject>();

    /**
     * @param resolverProvider the context that resolves and parses the schema documents
     * @param parentTypeLoader the types the schemas may refer to besides their own
     */
    public SchemaIntrospector(Context resolverProvider, SchemaTypeLoader parentTypeLoader)
    {
        m_resolverProvider = resolverProvider;
        m_parentTypeLoader = parentTypeLoader;
    }

    /** The types the schemas may refer to besides their own. */
    public SchemaTypeLoader getParentTypeLoader()
    {
        return m_parentTypeLoader;
    }

    /**
     * Reads the schema document of the given target namespace at the given location, or found by
     * the namespace alone when the location is null, and the documents it refers to.
     * @throws XQueryException XQST0059 if it is not found, cannot be read or has another target
     *         namespace
     */
    public void importSchemaItems(String namespace, String location)
        throws XQueryException
    {
        read(namespace, location, true);
    }

    /**
     * Compiles the documents read into a type system.
     * @throws XQueryException XQST0012 if they are not a valid schema
     */
    public SchemaTypeSystem compileSchema()
        throws XQueryException
    {
        try {
            // The parent loader lets the schemas refer to types they do not define themselves.
            return XmlBeans.compileXsd(m_documents.toArray(new XmlObject[m_documents.size()]),
                                       m_parentTypeLoader, new XmlOptions());
        } catch (XmlException e) {
            throw XQueryStaticException.SCHEMA_INVALID.create(e, e.getMessage());
        }
    }

    /**
     * Reads a document and those it refers to, unless it was read before.
     * @param namespace its target namespace, or null if any will do (an include)
     * @param required whether a document that is not found is an error; an import without a
     *        location that is not found is left to the documents read otherwise
     */
    private void read(String namespace, String location, boolean required)
        throws XQueryException
    {
        // The xs namespace is built into XmlBeans, so its documents are never resolved or read.
        if (XS_NS.equals(namespace))
            return;
        // A document is keyed by its location, or by "{namespace}" when it has none. A repeat
        // returns here, which also ends cycles of imports, includes and redefines. The key is
        // taken before resolving, so a failed document is not tried again.
        if (!m_asked.add(location != null ? location : "{" + namespace + "}"))
            return;
        OXQEntity entity;
        try {
            entity = m_resolverProvider.resolveEntity(OXQEntityKind.SCHEMA,
                new XQueryEntityLocator(namespace, location), null, null);
        } catch (XQueryEntityResolverException e) {
            throw XQueryStaticException.SCHEMA_NOT_FOUND.create(e, namespace, location);
        }
        if (entity == null) {
            // An import without a schemaLocation that nothing resolves is skipped; its components
            // may come from documents read otherwise.
            if (!required && location == null)
                return;
            throw XQueryStaticException.SCHEMA_NOT_FOUND.create(namespace, location);
        }
        String systemId = location;
        if (systemId == null) {
            // Found by namespace: the document may have been read from its location before.
            systemId = XQueryEntityResolverTools.getSystemId(entity);
            // The resolved system id is recorded too, so a later request by that location is
            // skipped, and a document already read from there is not read twice.
            if (systemId != null && !m_asked.add(systemId)) {
                XQueryEntityResolverTools.closeResources(entity);
                return;
            }
        }
        SchemaDocument.Schema schema = parse(entity, namespace, systemId).getSchema();
        // A schema without targetNamespace counts as namespace "", which an import without a
        // namespace asks for.
        String tns = schema.getTargetNamespace() == null ? "" : schema.getTargetNamespace();
        // Includes and redefines pass a null namespace, so any target namespace is accepted for
        // them.
        if (namespace != null && !namespace.equals(tns))
            throw XQueryStaticException.SCHEMA_NOT_FOUND.create(namespace, location);
        for (ImportDocument.Import i : schema.getImportArray()) {
            // Relative schemaLocations are resolved against the document that holds them. If that
            // document has no system id, they are passed on unchanged.
            String loc = resolve(systemId, i.getSchemaLocation());
            // An import is required only when it gives a location.
            read(i.getNamespace() == null ? "" : i.getNamespace(), loc, loc != null);
        }
        for (IncludeDocument.Include i : schema.getIncludeArray())
            read(null, resolve(systemId, i.getSchemaLocation()), true);
        for (RedefineDocument.Redefine r : schema.getRedefineArray())
            read(null, resolve(systemId, r.getSchemaLocation()), true);
    }

    private SchemaDocument parse(OXQEntity entity, String namespace, String systemId)
        throws XQueryException
    {
        try {
            InputSource source =
                ParserFactory.asInputSource(entity, new XQueryEntityLocator(namespace, systemId));
            if (source == null)
                throw XQueryStaticException.SCHEMA_NOT_FOUND.create(namespace, systemId);
            XMLStreamReader reader = m_resolverProvider.getXMLParserFactory(m_resolverProvider)
                .createXMLStreamReader(source, entity);
            // The source name lets XmlBeans find the document when another one refers to it.
            XmlOptions options = new XmlOptions();
            // Without a source name, XmlBeans could not match a document to the location another
            // one refers to it by.
            options.setDocumentSourceName(systemId);
            try {
                SchemaDocument doc = SchemaDocument.Factory.parse(reader, options);
                // Documents are kept in the order they were read, the imported document first and
                // then those it refers to.
                m_documents.add(doc);
                return doc;
            } finally {
                // The reader is closed before the entity's resources in the outer finally.
                reader.close();
            }
        } catch (XmlException e) {
            throw XQueryStaticException.SCHEMA_NOT_FOUND.create(e, namespace, systemId);
        } catch (XMLStreamException e) {
            throw XQueryStaticException.SCHEMA_NOT_FOUND.create(e, namespace, systemId);
        } finally {
            // The entity's resources are closed on every path, including after a successful parse.
            XQueryEntityResolverTools.closeResources(entity);
        }
    }

    /** Resolves a location against the location of the document it occurs in. */
    private static String resolve(String base, String location)
        throws XQueryException
    {
        if (location == null || base == null)
            return location;
        try {
            return new URI(base).resolve(new URI(location)).toString();
        } catch (URISyntaxException e) {
            // A malformed URI is reported as a schema not found, with no namespace.
            throw XQueryStaticException.SCHEMA_NOT_FOUND.create(e, null, location);
        }
    }
}
