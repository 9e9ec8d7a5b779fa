package oracle.xml.xquery.schema;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import oracle.xml.xquery.compiler.ImportDeclaration;
import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansUtil;
import oracle.xml.xquery.xdbc.Context;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;

/**
 * The schemas imported into a context. Each schema import of a query loads its schema documents
 * into a schema universe (see SchemaLoader), whose global named types and element and attribute
 * declarations are then known to the context's type manager. Validation sees the types of every
 * universe loaded.
 */
public final class SchemaManager
{
    private final Context m_context;
    private final SchemaLoader m_loader = new SchemaLoader();
    /** The universes loaded, in the order they were first added. */
    private final Set<NativeSchema> m_schemas = new LinkedHashSet<NativeSchema>();
    /** Union of the universes and the built-in types; made on demand. */
    private SchemaTypeLoader m_typeLoader;

    /**
     * @param context the context whose entity resolver reads the schema documents and whose type
     *        manager learns the declarations
     */
    public SchemaManager(Context context)
    {
        m_context = context;
        // The context's entity resolver reads the schema documents.
        m_loader.setResolverProvider(context);
    }

    /**
     * Loads the schemas of the given import declarations as one universe, unless it was loaded
     * before, and declares its global types, elements and attributes to the type manager.
     * @throws XQueryException XQST0059 if a schema document is not found, XQST0012 if the schemas
     *         are not valid
     */
    public void addSchema(List<ImportDeclaration> decls)
        throws XQueryException
    {
        // Loading runs outside the lock, so two threads may both load the same imports, and only
        // the first add keeps its universe.
        NativeSchema schema = m_loader.loadSchema(decls);
        synchronized (this) {
            // A universe loaded before is not declared a second time.
            if (!m_schemas.add(schema))
                return;
            // The cached union misses the new universe, so it is rebuilt at its next use.
            m_typeLoader = null;
        }
        // The declaring runs after the lock is released.
        schema.translate().declareTo(m_context.getTypeManager());
    }

    /**
     * Finds a type loader that knows the named type: that of the first universe defining it, or
     * that of the built-in types.
     * @return the loader, or null if no loaded schema defines the type
     */
    public synchronized SchemaTypeLoader findNativeTypeLoader(QName typeName)
    {
        // Universes are tried in the order they were first added, and the first one that defines
        // the type wins.
        for (NativeSchema s : m_schemas) {
            if (s.getNativeSchemaObject().findType(typeName) != null)
                return s.createNativeSchemaTypeLoader();
        }
        SchemaTypeLoader builtIn = XMLBeansUtil.getBuiltInTypeLoader();
        // The result is null when neither a universe nor the built-ins define the type.
        return builtIn.findType(typeName) != null ? builtIn : null;
    }

    /** The loader of every type, element and attribute of the loaded schemas and built in. */
    public synchronized SchemaTypeLoader getTypeLoader()
    {
        // The union stays cached until addSchema adds a new universe.
        if (m_typeLoader == null) {
            List<SchemaTypeLoader> loaders = new ArrayList<SchemaTypeLoader>();
            for (NativeSchema s : m_schemas)
                loaders.add(s.getNativeSchemaObject());
            loaders.add(XMLBeansUtil.getBuiltInTypeLoader());
            m_typeLoader = XmlBeans.typeLoaderUnion(
                loaders.toArray(new SchemaTypeLoader[loaders.size()]));
        }
        return m_typeLoader;
    }
}
