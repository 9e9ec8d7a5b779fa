package oracle.xml.xquery.runtime.memory;

import java.util.logging.Logger;

/**
 * Log of the memory management of the runtime, written through java.util.logging under this
 * class's name.
 */
public final class LogManager
{
    private static final Logger LOGGER = Logger.getLogger(LogManager.class.getName());

    /**
     * No instances; the class offers only static calls.
     */
    private LogManager()
    {
    }

    /**
     * Logs a detail message at level FINE.
     */
    public static void fine(String message)
    {
        // The message is dropped unless FINE is enabled for this logger.
        LOGGER.fine(message);
    }
}
