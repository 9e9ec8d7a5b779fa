package oracle.xml.xquery.xdbc.util;

/**
 * Logger receiving the engine's messages at six levels, from error down to trace.
 */
public interface XQueryLogger
{
    /** Logs an error. */
    void error(String message);

    /** Logs an error with its cause. */
    void error(String message, Throwable t);

    /** Logs a warning. */
    void warning(String message);

    /** Logs a warning with its cause. */
    void warning(String message, Throwable t);

    /** Logs a notice. */
    void notice(String message);

    /** Logs a notice with its cause. */
    void notice(String message, Throwable t);

    /** Logs an informational message. */
    void info(String message);

    /** Logs an informational message with its cause. */
    void info(String message, Throwable t);

    /** Logs a debug message. */
    void debug(String message);

    /** Logs a debug message with its cause. */
    void debug(String message, Throwable t);

    /** Logs a trace message. */
    void trace(String message);

    /** Logs a trace message with its cause. */
    void trace(String message, Throwable t);

    /** Tells whether errors are logged. */
    boolean isErrorEnabled();

    /** Tells whether warnings are logged. */
    boolean isWarningEnabled();

    /** Tells whether notices are logged. */
    boolean isNoticeEnabled();

    /** Tells whether informational messages are logged. */
    boolean isInfoEnabled();

    /** Tells whether debug messages are logged. */
    boolean isDebugEnabled();

    /** Tells whether trace messages are logged. */
    boolean isTraceEnabled();
}
