/*
 * Logger that writes every message, whatever its level, as one line to the print writer given at
 * construction. Each level's two-argument variant prints the message and then the throwable's
 * stack trace to the same writer. Every isXxxEnabled method returns true, so no level is filtered.
 * No level name or timestamp is added, and when output appears depends on how the writer buffers
 * and flushes.
 */
package oracle.xml.xquery.util;

import java.io.PrintWriter;

import oracle.xml.xquery.xdbc.util.XQueryLogger;

/**
 * Default logger writing to a print writer.
 */
public class DefaultLogger implements XQueryLogger
{
    public DefaultLogger(final PrintWriter out) {
        m_out = out;
    }
    
    public PrintWriter getOut() {
        return m_out;
    }

    // XQueryLogger interface

    public void error(final String message) {
        // Levels cannot be told apart in the output, because error and trace produce the same
        // text.
        m_out.println(message);
    }

    public void error(final String message, final Throwable t) {
        m_out.println(message);
        // The stack trace follows the message line on the same writer, which keeps the two
        // together.
        t.printStackTrace(m_out);
    }

    public void warning(final String message) {
        m_out.println(message);    
    }

    public void warning(final String message, final Throwable t) {
        m_out.println(message);
        t.printStackTrace(m_out);
    }

    public void notice(final String message) {
        m_out.println(message);
    }

    public void notice(final String message, Throwable t) {
        m_out.println(message);
        t.printStackTrace(m_out);
    }

    public void info(final String message) {
        m_out.println(message);
    }

    public void info(final String message, final Throwable t) {
        m_out.println(message);
        t.printStackTrace(m_out);
    }

    public void debug(final String message) {
        m_out.println(message);    
    }

    public void debug(final String message, final Throwable t) {
        m_out.println(message);
        t.printStackTrace(m_out);
    }

    public void trace(final String message) {
        m_out.println(message);
    }

    public void trace(final String message, final Throwable t) {
        m_out.println(message);
        t.printStackTrace(m_out);    
    }

    public boolean isErrorEnabled() {
        // Callers that check this before building costly messages will always build them.
        return true;
    }

    public boolean isWarningEnabled() {
        return true;
    }

    public boolean isNoticeEnabled() {
        return true;
    }

    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isDebugEnabled() {
        return true;
    }

    public boolean isTraceEnabled() {
        return true;
    }

    private final PrintWriter m_out;
}
