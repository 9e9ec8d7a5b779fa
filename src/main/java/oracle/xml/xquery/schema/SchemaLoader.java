/*
 * Loads and caches compiled schemas for XQuery schema import declarations. loadSchema reduces a
 * declaration list to a key that maps each target namespace to its sorted set of location hints.
 * Under this object's lock it either returns the cached NativeSchema for an equal key or compiles
 * a new one through a SchemaIntrospector. The namespace listing, the loaded check and removal all
 * read the same cache keys, so every method that touches the cache synchronizes on this instance.
 * A load uses the resolver context set at that moment; changing it later does not affect schemas
 * already cached.
 */
package oracle.xml.xquery.schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.xmlbeans.SchemaIntrospector;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.xdbc.Context;

import org.apache.xmlbeans.SchemaTypeSystem;

/**
 * Contains logic that is specific to the processing of
 * schema import declarations.
 */
public final class SchemaLoader
{
    /**
     * Map keys compare by content, so declaration lists naming the same namespaces and hint sets,
     * in any order, share one NativeSchema.
     */
    private final Map<Map<String, Set<String>>, NativeSchema> m_schemas =
        new HashMap<Map<String, Set<String>>, NativeSchema>();

    private Context m_context;

    public void setResolverProvider(Context ctx)
    {
        m_context = ctx;
    }

    public Context getResolverProvider()
    {
        return m_context;
    }

    /**
     * Loads a given set of schema documents into a new schema universe and
     * returns the result. 
     */
    public NativeSchema loadSchema(List<ImportDeclaration> decls)
        throws XQueryException
    {
        // Normalize the input. 
        Map<String, Set<String>> key = createKey(decls);

        // Lookup and compile happen under one lock, so concurrent calls with equal keys compile
        // only once, while every other caller waits until a compile finishes.
        synchronized (this) {
            NativeSchema r = m_schemas.get(key);

            if (r == null) {
                // If loading throws, put is never reached and nothing is cached, so a later call
                // with the same key tries again.
                r = loadSchemaImpl(decls);
                m_schemas.put(key, r);
            }

            return r;
        }
    }

    private NativeSchema loadSchemaImpl(List<ImportDeclaration> decls)
        throws XQueryException
    {
        SchemaIntrospector si = createSchemaIntrospector();

        for (ImportDeclaration d : decls) {
            try {
                loadImportDeclaration(si, d);
            } catch (XQueryException xe) {
                // The failing declaration's syntax node is attached so the error points at that
                // import.
                xe.setAttachment(d.getASTNode());
                throw xe;
            }
        }

        // Compilation runs once, after every declaration's documents have been imported into the
        // same introspector, so all of them end up in one type system.
        SchemaTypeSystem sts = si.compileSchema();

        return new NativeSchema(sts, si.getParentTypeLoader());
    }

    private void loadImportDeclaration(SchemaIntrospector si,
                                       ImportDeclaration d)
        throws XQueryException
    {
        String ns = d.getNamespace();

        List<String> locs = d.getLocations();

        // A declaration without hints imports its namespace with a null location; otherwise each
        // hint is imported on its own.
        if (locs.isEmpty()) {
            si.importSchemaItems(ns, null);
        } else {
            for (String l : locs) {
                si.importSchemaItems(ns, l);
            }
        }
    }

    /**
     * Returns a new set holding the union of the namespaces of all cached keys, with duplicates
     * collapsed.
     */
    public Set<String> listSchemaNamespaces() {
        Set<String> t = new HashSet<String>();

        synchronized (this) {
            for (Map<String, Set<String>> p : m_schemas.keySet()) {
                t.addAll(p.keySet());
            }
        }

        return t;
    }

    /**
     * Returns true, if a schema document is loaded with the given
     * target namespace and location hint.
     * 
     * @param targetNamespace a target namespace
     * @param locationHint a schema location hint
     */
    public boolean isSchemaLoaded(String targetNamespace, String locationHint) {
        // With a namespace and no hint, any cached key holding that namespace is enough. With
        // both, the hint must be in that namespace's set. With only a hint, any namespace's set
        // may hold it. With neither, the result is false. For example, with the cache key {A:
        // [x.xsd]}, (A, null) and (null, x.xsd) are true, and (A, y.xsd) is false.
        synchronized (this) {
            for (Map<String, Set<String>> p : m_schemas.keySet()) {
                if (targetNamespace != null) {
                    // This is a test for a specific namespace.
                    if (p.keySet().contains(targetNamespace)) {
                        if (locationHint == null) {
                            // just check whether the key is present.
                            return true;
                        }

                        Set<String> q = p.get(targetNamespace);

                        if (q.contains(locationHint)) {
                            return true;
                        }
                    }
                } else if (locationHint != null) {
                    // This is a test for the location hint.
                    for (Set<String> q : p.values()) {
                        if (q.contains(locationHint)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Every cached entry whose key mentions the namespace is dropped, including entries that were
     * compiled for several namespaces: removing B drops {B} and {A, B} but keeps {A}. Removal goes
     * through the iterator so the key set can change during the walk.
     */
    public void removeSchema(String namespace)
        throws XQueryException
    {
        synchronized (this) {
            Iterator<Map<String, Set<String>>> i =
                        m_schemas.keySet().iterator();

            while (i.hasNext()) {
                Map<String, Set<String>> k = i.next();

                if (k.containsKey(namespace)) {
                    i.remove();
                }
            }
        }
    }

    private static Map<String, Set<String>> createKey(List<ImportDeclaration> decls)
    {
        // The TreeSet sorts the hints and drops duplicates, so the hints [b, a, a] and [a, b] give
        // equal keys.
        switch (decls.size()) {
            case 0:
                return Collections.emptyMap();
            case 1: {
                ImportDeclaration d = decls.get(0);
                return Collections.singletonMap(d.getNamespace(),
                        (Set<String>) new TreeSet<String>(d.getLocations()));
            }
            default: {
                Map<String, Set<String>> r = new TreeMap<String, Set<String>>();

                for (ImportDeclaration d : decls) {
                    r.put(d.getNamespace(),
                          new TreeSet<String>(d.getLocations()));
                }
                return r;
            }
        }
    }

    private SchemaIntrospector createSchemaIntrospector()
    {
        // Each load gets a fresh introspector over the current resolver context, with the built-in
        // XMLBeans types as its base loader.
        return new SchemaIntrospector(m_context, XMLBeansUtil.getBuiltInTypeLoader());
    }
}
