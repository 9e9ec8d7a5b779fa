package oracle.xml.xquery;

import java.util.concurrent.Callable;

/**
 * A debugger of queries compiled in debugger mode. It is attached to a statement through
 * xqjimpl.OXQCDebugListenerBridge.
 */
public interface OXQDebugListener
{
    /**
     * Called once, when the execution of the query starts, before any step is reached.
     * @param module the URI of the main module, or null
     */
    void started(String module);

    /**
     * Called when the execution reaches a step; the execution goes on when this returns.
     * @param module the URI of the module of the step, or null
     * @param line the line of the step, 1-based
     * @param column the column of the step, 1-based
     * @param value gives the value of the step serialized (evaluating it, once)
     */
    void reached(String module, int line, int column, Callable<String> value);
}
