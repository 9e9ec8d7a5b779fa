package oracle.xml.xquery.audit.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.xml.xquery.runtime.core.Audit;

/**
 * Collects what the audited parts of the queries run by the creating thread write to the audit
 * log (see runtime.core.Audit), from the creation of the event until it is closed.
 */
public class SimpleAuditEvent
{
    /**
     * Starts collecting.
     */
    public SimpleAuditEvent() {
        m_thread = Thread.currentThread();
        m_handler = new Handler() {
            public void publish(final LogRecord record) {
                if (Thread.currentThread() == m_thread) {
                    synchronized (m_records) {
                        m_records.add(record.getMessage());
                    }
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
        LOG.addHandler(m_handler);
    }

    /**
     * Stops collecting; the records collected are kept.
     */
    public void close() {
        LOG.removeHandler(m_handler);
    }

    /**
     * The number of audit records collected, then each record on a line of its own.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        synchronized (m_records) {
            sb.append("Audit: ").append(m_records.size()).append(" record(s)");
            for (final String r : m_records) {
                sb.append('\n').append(r);
            }
        }
        return sb.toString();
    }

    private static final Logger LOG = Logger.getLogger(Audit.class.getName());

    private final Thread m_thread;
    private final Handler m_handler;
    private final List<String> m_records = new ArrayList<String>();
}
