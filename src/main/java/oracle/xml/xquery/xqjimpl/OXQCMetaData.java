/*
 * Reports fixed capability and version values for a connection. Each query first runs doCxnChecks,
 * which throws once the owning connection is closed, and then returns a constant. No state beyond
 * the connection reference is kept, so the answers never change while the connection is open.
 */
package oracle.xml.xquery.xqjimpl;

import java.util.HashSet;
import java.util.Set;

import javax.xml.xquery.XQException;
import javax.xml.xquery.XQMetaData;

/**
 * Provides an implementation of <code>javax.xml.xquery.XQMetaData</code>
 */
final class OXQCMetaData implements XQMetaData {

    /** The connection that created this instance */
    private final OXQCConnection cxn;

    /**
     * Creates a new instance of this class.
     * 
     * @param cxn the connection
     */
    OXQCMetaData(OXQCConnection cxn) {
        // The reference is kept only so that each query can test whether the connection is closed.
        this.cxn = cxn;
    }

    /**
     * Returns 1
     */
    public int getProductMajorVersion() throws XQException {
        doCxnChecks();
        return 1;
    }

    /**
     * Returns 0
     */
    public int getProductMinorVersion() throws XQException {
        doCxnChecks();
        return 0;
    }

    /**
     * Returns xqj
     */
    public String getProductName() throws XQException {
        doCxnChecks();
        return "xqj";
    }

    /**
     * Returns 1.0
     */
    public String getProductVersion() throws XQException {
        doCxnChecks();
        return "1.0";
    }

    /**
     * Returns 0
     */
    public int getXQJMajorVersion() throws XQException {
        doCxnChecks();
        return 0;
    }

    /**
     * Returns 0
     */
    public int getXQJMinorVersion() throws XQException {
        doCxnChecks();
        return 0;
    }

    /**
     * Returns 1.0
     */
    public String getXQJVersion() throws XQException {
        doCxnChecks();
        return "1.0";
    }

    /**
     * Returns true
     */
    public boolean isReadOnly() throws XQException {
        doCxnChecks();
        return true;
    }

    /**
     * Returns false
     */
    public boolean isXQueryXSupported() throws XQException {
        doCxnChecks();
        return false;
    }

    /**
     * Returns false
     */
    public boolean isTransactionSupported() throws XQException {
        doCxnChecks();
        return false;
    }

    /**
     * Returns false
     */
    public boolean isStaticTypingFeatureSupported() throws XQException {
        doCxnChecks();
        return false;
    }

    /**
     * Returns true
     */
    public boolean isSchemaImportFeatureSupported() throws XQException {
        doCxnChecks();
        return true;
    }

    /**
     * Returns true
     */
    public boolean isSchemaValidationFeatureSupported() throws XQException {
        doCxnChecks();
        return true;
    }

    /**
     * Returns true
     */
    public boolean isFullAxisFeatureSupported() throws XQException {
        doCxnChecks();
        return true;
    }

    /**
     * Returns true
     */
    public boolean isModuleFeatureSupported() throws XQException {
        doCxnChecks();
        return true;
    }

    /**
     * Returns true
     */
    public boolean isSerializationFeatureSupported() throws XQException {
        doCxnChecks();
        return true;
    }

    /**
     * Returns false
     */
    public boolean isStaticTypingExtensionsSupported() throws XQException {
        doCxnChecks();
        return false;
    }

    /**
     * Returns null
     */
    public String getUserName() throws XQException {
        doCxnChecks();
        // Null reports that no user name is associated with the connection.
        return null;
    }

    /**
     * Returns 0 
     */
    public int getMaxExpressionLength() throws XQException {
        // Under the XQJ contract, 0 here means that no limit is known.
        doCxnChecks();
        return 0;
    }

    /**
     * Returns 0 
     */
    public int getMaxUserNameLength() throws XQException {
        doCxnChecks();
        return 0;
    }

    /**
     * Returns false
     */
    public boolean wasCreatedFromJDBCConnection() throws XQException {
        doCxnChecks();
        return false;
    }

    /**
     * @see javax.xml.xquery.XQMetaData
     * @Override
     */
    public boolean isXQueryEncodingDeclSupported() throws XQException {
        doCxnChecks();
        return false;
    }

    /**
     * @Override
     */
    public Set getSupportedXQueryEncodings() throws XQException {
        doCxnChecks();
        // A new empty set is built on each call, so a caller that adds to it changes nothing that
        // later callers see.
        return new HashSet();
    }

    /**
     * @Override
     */
    public boolean isXQueryEncodingSupported(String encoding)
            throws XQException {
        // The null check runs before the connection check, so a null encoding reports XQJ-0654
        // even on a closed connection. Any non-null encoding then yields false.
        if (encoding == null)
            throw new XQException(OXQCConnection.getMesg().getMessage0(
                    "XQJ-0654"));
        doCxnChecks();
        return false;
    }

    /**
     * @Override
     */
    public boolean isUserDefinedXMLSchemaTypeSupported() throws XQException {
        doCxnChecks();
        return true;
    }

    /**
     * Throws an XQException if this connection is closed.
     */
    private void doCxnChecks() throws XQException {
        // isClosed is read on every call, so a metadata object obtained earlier starts failing
        // with XQJ-0617 as soon as its connection closes.
        if (cxn.isClosed()) {
            throw OXQCUtils.createXQException("XQJ-0617");
        }
    }
}
