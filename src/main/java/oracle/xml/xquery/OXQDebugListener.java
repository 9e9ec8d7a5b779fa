package oracle.xml.xquery;

/**
 * A debugger of queries compiled in debugger mode. It is attached to a statement through
 * xqjimpl.OXQCDebugListenerBridge.
 */
public interface OXQDebugListener
{
}
