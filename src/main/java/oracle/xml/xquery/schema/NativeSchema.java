/*
 * Holds the XMLBeans type system compiled from one set of schema imports, together with the type
 * loader it was compiled against. Callers can build a combined type loader from the two or
 * translate the type system into this package's XMLSchema model.
 */
package oracle.xml.xquery.schema;

import oracle.xml.xquery.exceptions.XQueryException;
import oracle.xml.xquery.schema.xmlbeans.XMLBeansToXMLSchemaTypeTranslator;

import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

/**
 * A container class for native schema object.
 *
 */
final class NativeSchema
{
    private final SchemaTypeSystem m_nativeSchemaObject;

    private final SchemaTypeLoader m_parentTypeLoader;

    NativeSchema(SchemaTypeSystem nativeSchemaObject,
                 SchemaTypeLoader parentTypeLoader)
    {
        m_nativeSchemaObject = nativeSchemaObject;
        m_parentTypeLoader = parentTypeLoader;
    }

    SchemaTypeSystem getNativeSchemaObject()
    {
        return m_nativeSchemaObject;
    }

    /**
     * The compiled type system comes before the parent loader in the union, so a type found in
     * both resolves to the imported schema's definition.
     */
    SchemaTypeLoader createNativeSchemaTypeLoader()
    {
        return XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] {
                            m_nativeSchemaObject, m_parentTypeLoader});
    }

    XMLSchema translate()
        throws XQueryException
    {
        return new XMLBeansToXMLSchemaTypeTranslator(
            m_nativeSchemaObject).translate();
    }
}
