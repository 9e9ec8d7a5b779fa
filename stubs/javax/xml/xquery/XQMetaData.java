/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

import java.util.Set;

/**
 * Describes the engine behind a connection. Every member throws XQException once the connection
 * is closed.
 */
public interface XQMetaData
{
    /** @return the major version of the product */
    int getProductMajorVersion() throws XQException;

    /** @return the minor version of the product */
    int getProductMinorVersion() throws XQException;

    /** @return the product name */
    String getProductName() throws XQException;

    /** @return the product version */
    String getProductVersion() throws XQException;

    /** @return the major version of the XQJ API implemented */
    int getXQJMajorVersion() throws XQException;

    /** @return the minor version of the XQJ API implemented */
    int getXQJMinorVersion() throws XQException;

    /** @return the version of the XQJ API implemented */
    String getXQJVersion() throws XQException;

    /** @return whether the connection is read-only */
    boolean isReadOnly() throws XQException;

    /** @return whether queries in XQueryX are accepted */
    boolean isXQueryXSupported() throws XQException;

    /** @return whether transactions are supported */
    boolean isTransactionSupported() throws XQException;

    /** @return whether the static typing feature is supported */
    boolean isStaticTypingFeatureSupported() throws XQException;

    /** @return whether the schema import feature is supported */
    boolean isSchemaImportFeatureSupported() throws XQException;

    /** @return whether the schema validation feature is supported */
    boolean isSchemaValidationFeatureSupported() throws XQException;

    /** @return whether the full axis feature is supported */
    boolean isFullAxisFeatureSupported() throws XQException;

    /** @return whether the module feature is supported */
    boolean isModuleFeatureSupported() throws XQException;

    /** @return whether the serialization feature is supported */
    boolean isSerializationFeatureSupported() throws XQException;

    /** @return whether static typing extensions are supported */
    boolean isStaticTypingExtensionsSupported() throws XQException;

    /** @return the user name of the connection, or null */
    String getUserName() throws XQException;

    /** @return the longest query accepted, 0 for no limit */
    int getMaxExpressionLength() throws XQException;

    /** @return the longest user name accepted, 0 for no limit */
    int getMaxUserNameLength() throws XQException;

    /** @return whether the connection was made from a JDBC connection */
    boolean wasCreatedFromJDBCConnection() throws XQException;

    /** @return whether the encoding in a version declaration is honoured */
    boolean isXQueryEncodingDeclSupported() throws XQException;

    /** @return the names of the query encodings supported */
    Set getSupportedXQueryEncodings() throws XQException;

    /**
     * @param encoding an encoding name
     * @return whether queries in that encoding are supported
     */
    boolean isXQueryEncodingSupported(String encoding) throws XQException;

    /** @return whether user-defined schema types are supported */
    boolean isUserDefinedXMLSchemaTypeSupported() throws XQException;
}
