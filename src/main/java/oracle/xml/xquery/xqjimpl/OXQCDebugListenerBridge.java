package oracle.xml.xquery.xqjimpl;

import java.util.concurrent.Callable;

import oracle.xml.xquery.OXQDebugListener;
import oracle.xml.xquery.exceptions.XQuerySourceLocation;
import oracle.xml.xquery.runtime.uri.AnyURI;
import oracle.xml.xquery.serialization.Serializer;
import oracle.xml.xquery.xdbc.iterators.TokenIterator;

/**
 * Attaches a debugger to a statement (xdbcimpl.AbstractStatement.setDebugListener): the
 * execution tells the bridge where it is, and the bridge tells the debugger in its terms.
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
        // Not checked for null; started and reached call it directly.
        m_listener = listener;
    }

    /**
     * Tells the debugger that the execution of the query starts.
     * @param module the URI of the main module, or null
     */
    public void started(AnyURI module)
    {
        // The debugger gets the module URI as a string, and a null URI is passed on as null.
        m_listener.started(module == null ? null : module.serialize());
    }

    /**
     * Tells the debugger that the execution reached a step.
     * @param location where the step is
     * @param value gives the value of the step when the debugger asks for it
     */
    public void reached(XQuerySourceLocation location, Callable<TokenIterator> value)
    {
        // The value is computed and serialized only when the debugger calls the supplier, so steps
        // it does not inspect cost nothing, and errors from computing it surface in that call.
        m_listener.reached(location.uriString(), location.line(), location.column(),
                           () -> new Serializer().serialize(value.call()));
    }
}
