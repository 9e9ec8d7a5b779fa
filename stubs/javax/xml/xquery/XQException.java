/*
 * Stands in for the XQJ API (javax.xml.xquery). It holds only the types and members that this
 * project calls or implements, written from those callers.
 */
package javax.xml.xquery;

/**
 * An error reported through the XQJ API: a message, an optional vendor code and an optional
 * chain of further errors.
 */
public class XQException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String m_vendorCode;
    private XQException m_next;

    /**
     * Creates an error without a vendor code.
     * @param message the message
     */
    public XQException(String message)
    {
        this(message, null);
    }

    /**
     * Creates an error.
     * @param message the message
     * @param vendorCode the vendor's code of the error, may be null
     */
    public XQException(String message, String vendorCode)
    {
        super(message);
        m_vendorCode = vendorCode;
    }

    /** @return the vendor code, or null */
    public String getVendorCode()
    {
        return m_vendorCode;
    }

    /** @return the next error in the chain, or null */
    public XQException getNextException()
    {
        return m_next;
    }

    /**
     * Sets the next error in the chain.
     * @param next the next error, may be null
     */
    public void setNextException(XQException next)
    {
        m_next = next;
    }
}
