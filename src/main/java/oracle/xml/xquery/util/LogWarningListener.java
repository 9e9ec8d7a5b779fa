package oracle.xml.xquery.util;

import oracle.xml.xquery.exceptions.XQueryWarningListener;
import oracle.xml.xquery.xdbc.util.XQueryLogger;

/**
 * Writes the warnings of compiling to a logger, at the warning level.
 */
public class LogWarningListener implements XQueryWarningListener
{
    /**
     * Creates a listener writing to the logger.
     */
    public LogWarningListener(final XQueryLogger logger) {
        m_logger = logger;
    }

    /**
     * Logs the warning.
     */
    public void giveWarning(final String message) {
        // A null logger given to the constructor fails here, with NullPointerException at the
        // first warning.
        m_logger.warning(message);
    }

    private final XQueryLogger m_logger;
}
