package oracle.xml.xquery.exceptions;

/** Warnings about the types a query gives its values. */
public enum XQueryTypeWarning
{
    /** Text written literally in a node constructor is typed xs:untypedAtomic. */
    UNTYPED_ATOMIC_IN_NODE_CONSTRUCTOR(
        "literal text in a node constructor is typed xs:untypedAtomic");

    private final String m_message;

    private XQueryTypeWarning(String message)
    {
        m_message = message;
    }

    /**
     * Hands this warning to a listener.
     * @param listener the listener; without one the warning is dropped
     * @param location where the warning applies, may be null
     */
    public void raise(XQueryWarningListener listener, XQuerySourceLocation location)
    {
        // Without a listener the warning is dropped. When a location is given, it is appended in
        // parentheses after the message text.
        if (listener != null)
            listener.giveWarning(location == null ? m_message : m_message + " (" + location + ")");
    }
}
