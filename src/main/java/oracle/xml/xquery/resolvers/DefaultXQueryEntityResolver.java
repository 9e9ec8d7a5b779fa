/*
 * Serves what the XDK bundles: built-in library modules looked up by namespace, the xml and
 * XMLSchema schemas and two DTDs loaded from the classpath, new StAX and DOM factories, and
 * collators built by CollationFactory. Schemas and entities are found in two steps. A namespace or
 * public id first maps to a standard location, then that location maps to a classpath resource, so
 * a request that names the location directly skips the first step. Requests of other kinds, and
 * keys missing from the maps, yield null.
 */
package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.context.BaseContextOperators;
import oracle.xml.xquery.exceptions.XQuerySystemException;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.util.CollectionTools;
import oracle.xml.xquery.util.Namespace;
import oracle.xml.xquery.util.Pair;

/**
 * Resources for standard entities such as modules in the following four
 * namespaces (BEA extension functions, extension functions, and
 * <tt>xml</tt> and <tt>xs</tt> schema namespaces) are supplied with the
 * XDK for XQuery.
 * This entity resolver provides default implementations for these four
 * standard modules.
 */
public final class DefaultXQueryEntityResolver extends OXQEntityResolver {

    /**
     * Keyed by each module's own locator namespace; built once at class load from the two built-in
     * modules.
     */
    private static final Map<String, LibraryModule> MODULE_BY_NAMESPACE =
            createModuleMap(BaseContextOperators.MODULE_FN_BEA,
                            BaseContextOperators.MODULE_ORA_FN);

    /**
     * First step for schema requests that carry only a namespace: the xml and XML Schema
     * namespaces map to their standard locations, which are keys of SCHEMA_LOCATION_TO_RESOURCE.
     */
    private static final Map<String, String> SCHEMA_NAMESPACE_TO_LOCATION =
            CollectionTools.unmodifiableMap(
                    Pair.of(Namespace.XML_NS.getURI(),
                            "http://www.w3.org/2001/xml.xsd"),
                    Pair.of(Namespace.SCHEMA_NS.getURI(),
                            "http://www.w3.org/2001/XMLSchema.xsd"));

    private static final Map<String, String> SCHEMA_LOCATION_TO_RESOURCE =
            CollectionTools.unmodifiableMap(
                    Pair.of("http://www.w3.org/2001/xml.xsd",
                            "/oracle/xml/xquery/context/xml.xsd"),
                    Pair.of("http://www.w3.org/2001/XMLSchema.xsd",
                            "/oracle/xml/xquery/context/XMLSchema.xsd"));

    /**
     * First step for XML entity requests without a system id: the one known public id maps to the
     * location of the XMLSchema DTD.
     */
    private static final Map<String, String> ENTITY_PUBLIC_TO_LOCATION =
            Collections.singletonMap("-//W3C//DTD XMLSCHEMA 200102//EN",
                                     "http://www.w3.org/2001/XMLSchema.dtd");

    /**
     * Static initializers run in textual order, so these location maps must stay above
     * DEFAULT_LOCATION_URIS, which is built from their key sets and holds four URIs.
     */
    private static final Map<String, String> ENTITY_LOCATION_TO_RESOURCE =
            CollectionTools.unmodifiableMap(
                    Pair.of("http://www.w3.org/2001/XMLSchema.dtd",
                            "/oracle/xml/xquery/context/XMLSchema.dtd"),
                    Pair.of("http://www.w3.org/2001/datatypes.dtd",
                            "/oracle/xml/xquery/context/datatypes.dtd"));

    /**
     * A set containing all URIs that are handled by a non-<tt>null</tt> return
     * value of this entity resolver.
     */
    public static final Set<URI> DEFAULT_LOCATION_URIS =
            Collections.unmodifiableSet(createURISet(
                    SCHEMA_LOCATION_TO_RESOURCE.keySet(),
                    ENTITY_LOCATION_TO_RESOURCE.keySet()));

    /**
     * Sets two numbered properties on a loaded schema entity and returns that same entity, so
     * loadSchemaResource can wrap loadResource in one expression.
     */
    private static OXQEntity setSchemaOptions(OXQEntity entity) {
        entity.setProperty(2, Boolean.FALSE);
        entity.setProperty(4, Boolean.TRUE);
        return entity;
    }

    /**
     * Implements {@link OXQEntityResolver#resolveEntity(OXQEntityKind, OXQEntityLocator, OXQEntityResolverRequestOptions)}.
     * Only entities that are related to the standard namespaces or that are
     * one of several standard resources shipped with the XDK for XQuery, as
     * well as parser factories, DOM factories and collations, can actually be
     * resolved; all other resource requests will return <tt>null</tt>.
     */
    public OXQEntity resolveEntity(
            OXQEntityKind entityKind, OXQEntityLocator entityLocator,
            OXQEntityResolverRequestOptions requestOptions)
            throws java.io.IOException, XQException {

        try {

            switch (entityKind) {
            case MODULE:
                // Modules are served only by namespace; a module request that gives a system id
                // yields null here.
                if (entityLocator.getSystemId() == null) {
                    LibraryModule module = MODULE_BY_NAMESPACE.get(
                            entityLocator.getNamespace());
                    if (module != null)
                        return new OXQEntity(module);
                }
                return null;

            case SCHEMA:
                // For example, a schema request for the xml namespace with no system id gets the
                // standard xml.xsd location, which maps to the bundled
                // /oracle/xml/xquery/context/xml.xsd; a system id outside the map yields null.
                String systemId = entityLocator.getSystemId();
                if (systemId == null)
                    systemId = SCHEMA_NAMESPACE_TO_LOCATION.get(
                            entityLocator.getNamespace());
                if (systemId != null) {
                    String resource =
                            SCHEMA_LOCATION_TO_RESOURCE.get(systemId);
                    if (resource != null)
                        return loadSchemaResource(resource, systemId);
                }
                return null;

            case XML_ENTITY:
                // Reuses the systemId variable declared in the SCHEMA case, since all cases of a
                // switch share one scope.
                systemId = entityLocator.getSystemId();
                if (systemId == null)
                    systemId = ENTITY_PUBLIC_TO_LOCATION.get(
                            entityLocator.getPublicId());
                if (systemId != null) {
                    String resource =
                            ENTITY_LOCATION_TO_RESOURCE.get(systemId);
                    if (resource != null)
                        return loadResource(resource, systemId);
                }
                return null;

            // Each request gets a new factory instance, so configuring it does not affect later
            // requests.
            case XML_PARSER_FACTORY:
                return new OXQEntity(
                        XMLInputFactory.newInstance());

            case DOM_FACTORY:
                return new OXQEntity(
                        DocumentBuilderFactory.newInstance());

            case COLLATION:
                // Unlike the other cases, an unsupported or malformed collation URI raises an
                // XQueryException instead of returning null.
                return CollationFactory.createCollationEntity(
                        entityLocator.getSystemId());

            default:
                return null;
            }
        }
        catch (FactoryConfigurationError e) {
            // The StAX and JAXP parser FactoryConfigurationError are distinct Error types; both
            // are wrapped as EXTERNAL_EXCEPTION.
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e);
        }
        catch (javax.xml.parsers.FactoryConfigurationError e) {
            throw XQuerySystemException.EXTERNAL_EXCEPTION.create(e);
        }
    }

    public static OXQEntity loadSchemaResource(String resource,
                                               String location)
            throws IOException, XQException {
        return setSchemaOptions(loadResource(resource, location));
    }

    /**
     * Opens a classpath resource relative to this class; the paths used here are absolute. A
     * missing resource throws IllegalStateException instead of returning null. Setting the system
     * id lets relative references inside the schema or DTD resolve against the standard location.
     * The stream is enlisted with the returned entity.
     */
    public static OXQEntity loadResource(String resource, String location)
            throws IOException, XQException {
        InputStream in =
                DefaultXQueryEntityResolver.class.getResourceAsStream(resource);
        if (in == null)
            throw new IllegalStateException(resource);
        StreamSource source = new StreamSource(in);
        if (location != null)
            source.setSystemId(location);
        OXQEntity entity = new OXQEntity(source);
        entity.enlistCloseable(in);
        return entity;
    }

    /**
     * Each string is parsed with URI.create, which throws IllegalArgumentException on bad syntax,
     * here during class initialization.
     */
    private static Set<URI> createURISet(Set<String>... collections) {
        Set<URI> uriSet = new HashSet<URI>();
        for (Set<String> col : collections)
            for (String uri : col)
                uriSet.add(URI.create(uri));
        return uriSet;
    }

    /**
     * A later module with the same namespace replaces an earlier one in the map.
     */
    private static Map<String, LibraryModule> createModuleMap(
            LibraryModule... modules) {
        Map<String, LibraryModule> map =
                new HashMap<String, LibraryModule>(modules.length);
        for (LibraryModule module : modules)
            map.put(module.getLocator().getNamespace(), module);
        return Collections.unmodifiableMap(map);
    }
}
