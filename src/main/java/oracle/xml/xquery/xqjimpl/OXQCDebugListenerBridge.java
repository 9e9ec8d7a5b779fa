package oracle.xml.xquery.xqjimpl;

import oracle.xml.xquery.OXQDebugListener;

/**
 * Attaches a debugger to a statement (xdbcimpl.AbstractStatement.setDebugListener).
 */
public final class OXQCDebugListenerBridge
{
    /** The debugger told about the execution. */
    private final OXQDebugListener m_listener;

    /**
     * @param listener the debugger
     */
    public OXQCDebugListenerBridge(OXQDebugListener listener)
    {
        m_listener = listener;
    }
}
