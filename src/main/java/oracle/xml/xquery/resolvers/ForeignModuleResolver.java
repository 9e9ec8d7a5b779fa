/*
 * Serves module imports by asking module loaders taken from other XQuery connections. The
 * constructor takes, from each connection, the entity loader at the given index and keeps its
 * module loader. resolveEntity then offers each import to these loaders in the collection's
 * iteration order and returns the first result.
 */
package oracle.xml.xquery.resolvers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;

import oracle.xml.xquery.OXQEntity;
import oracle.xml.xquery.OXQEntityKind;
import oracle.xml.xquery.OXQEntityLocator;
import oracle.xml.xquery.OXQEntityResolver;
import oracle.xml.xquery.OXQEntityResolverRequestOptions;
import oracle.xml.xquery.OXQView;
import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.operators.LibraryModule;
import oracle.xml.xquery.operators.LibraryModuleLoader;
import oracle.xml.xquery.xqjimpl.OXQCEntityLoader;

/**
 * A simple entity resolver that serves module requests using XQuery connections
 * created by a foreign XQuery engine.
 * This is useful to augment the built-in XQuery library modules with
 * "simulated" modules available to a foreign connection.
 */
public final class ForeignModuleResolver extends OXQEntityResolver {

    private final List<LibraryModuleLoader> m_foreignModuleLoaders;

    /**
     * The entity loader at entityLoaderIndex must be an OXQCEntityLoader with a module loader, or
     * the cast fails.
     */
    public ForeignModuleResolver(Collection<XQConnection> connections,
                                 int entityLoaderIndex) throws XQException {
        m_foreignModuleLoaders =
                new ArrayList<LibraryModuleLoader>(connections.size());

        for (XQConnection conn : connections) {
            OXQCEntityLoader loader = (OXQCEntityLoader)
                    OXQView.getConnection(conn).
                            getEntityLoader(entityLoaderIndex);
            LibraryModuleLoader moduleLoader = loader.getModuleLoader();
            assert moduleLoader != null;
            m_foreignModuleLoaders.add(moduleLoader);
        }
    }

    public OXQEntity resolveEntity(
            OXQEntityKind entityKind, OXQEntityLocator entityLocator,
            OXQEntityResolverRequestOptions requestOptions)
            throws XQException, IOException {

        if (entityKind != OXQEntityKind.MODULE)
            return null;

        String namespace = entityLocator.getNamespace();
        String systemId = entityLocator.getSystemId();

        // The import carries the system id as its only location hint, or no hint when the id is
        // null.
        List<String> locations = systemId != null
                ? Collections.singletonList(systemId)
                : Collections.<String>emptyList();
        for (LibraryModuleLoader loader : m_foreignModuleLoaders) {
            try {
                List<LibraryModule> modules = loader.loadModules(
                        new ImportDeclaration(namespace, locations));
                // A null list passes the request on to the next loader.
                if (modules == null)
                    continue;
                // With a location, exactly one module is expected and returned alone; with only a
                // namespace, every module found is returned together in one entity.
                if (systemId != null) {
                    assert modules.size() == 1;
                    return new OXQEntity(modules.get(0));
                }
                return new OXQEntity(modules);
            }
            catch (XQueryException e) {
                // try the next loader
            }
        }

        // Reached when every loader returned null or threw XQueryException; those exceptions are
        // not reported.
        return null;
    }
}
